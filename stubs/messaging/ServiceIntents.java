// Stands in for Firebase Messaging's WakeLockHolder (package-private in the served firebase-messaging 22.0.0): finishes a wakeful service intent.
package messaging;

import android.content.Intent;

public final class ServiceIntents {
    public static final String EXTRA_WAKEFUL_INTENT = "com.google.firebase.iid.WakeLockHolder.wakefulintent";

    private ServiceIntents() {
    }

    public static boolean isWakefulIntent(Intent intent) {
        return intent.getBooleanExtra(EXTRA_WAKEFUL_INTENT, false);
    }

    /** Marks the intent's work as done: it no longer holds the wakeful flag. */
    public static void start(Intent intent) {
        if (isWakefulIntent(intent)) {
            intent.putExtra(EXTRA_WAKEFUL_INTENT, false);
        }
    }
}
