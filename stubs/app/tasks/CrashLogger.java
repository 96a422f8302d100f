// Stands in for Firebase Crashlytics' internal Logger (com.google.firebase:firebase-crashlytics is not served).
package app.tasks;

import android.util.Log;

public class CrashLogger {
    public static final CrashLogger instance = new CrashLogger("FirebaseCrashlytics");

    private final String tag;

    public CrashLogger(String tag) {
        this.tag = tag;
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
