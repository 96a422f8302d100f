// Stands in for the Facebook SDK's ActivityLifecycleTracker current activity (served facebook-core, under another member name).
package app.tracking;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityTracker {
    public static volatile WeakReference<Activity> currentActivity;

    private ActivityTracker() {
    }

    public static void track(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
