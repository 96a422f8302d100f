// Stands in for Firebase Performance's RemoteConfigManager (com.google.firebase:firebase-perf is not served): its fetch-failure handling.
package com.google.firebase.perf.config;

import android.util.Log;

import app.remoteconfig.ThrottledException;

public class RemoteConfigManager {
    /** When the last Remote Config fetch was started, in ms; 0 lets the next call fetch again. */
    public long firebaseRemoteConfigLastFetchTimestampMs;

    /** Logs the failed fetch; a throttled fetch clears the timestamp so the next call may retry. */
    public void onFetchFailure(Exception exception) {
        Log.w("FirebasePerformance", String.format("Call to Remote Config failed: %s. This may cause a degraded experience with Firebase Performance. Please reach out to Firebase Support https://firebase.google.com/support/", exception));
        if (exception instanceof ThrottledException) {
            firebaseRemoteConfigLastFetchTimestampMs = 0L;
        }
    }
}
