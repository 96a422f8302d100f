// Stands in for Firebase Crashlytics' AnalyticsEventLogger (com.google.firebase:firebase-crashlytics is not served).
package core;

import android.os.Bundle;

public interface AnalyticsSink {
    void logEvent(String name, Bundle params);
}
