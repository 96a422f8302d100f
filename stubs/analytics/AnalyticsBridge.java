// Stands in for Firebase Crashlytics' AnalyticsDeferredProxy (com.google.firebase:firebase-crashlytics is not served): holds the logger events go to.
package analytics;

import core.AnalyticsSink;

public class AnalyticsBridge {
    public volatile AnalyticsSink analytics;

    public AnalyticsBridge(AnalyticsSink analytics) {
        this.analytics = analytics;
    }
}
