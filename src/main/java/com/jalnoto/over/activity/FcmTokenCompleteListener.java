/*
 * Completion callback for an asynchronous FCM token fetch. On success it records the token and the
 * device's ANDROID_ID in slot 0 of the one-element arrays. Then, only if both are non-blank, it
 * starts an UpdateFcmTask on the activity with the type, token and device id. The arrays are
 * shared by reference, so writes to slot 0 are visible to whoever passed them in. Failure is only
 * logged.
 */
package com.jalnoto.over.activity;

import android.provider.Settings;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;

public class FcmTokenCompleteListener implements OnCompleteListener<String> {
    public final EnterMobileNumber_Activity activity;
    public final String[] tokens, deviceIds;
    public final String type;

    public FcmTokenCompleteListener(EnterMobileNumber_Activity activity, String[] tokens, String[] deviceIds, String type) {
        this.activity = activity;
        this.tokens = tokens;
        this.deviceIds = deviceIds;
        this.type = type;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("EnterMobileNumber_Activity", "Fetching FCM registration token failed", task.getException());
        } else {
            String token = task.getResult();
            tokens[0] = token;
            deviceIds[0] = Settings.Secure.getString(activity.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or whitespace-only token or device id skips the update, but the arrays still
            // hold what was read.
            if (tokens[0] != null && tokens[0].trim().length() > 0) {
                if (deviceIds[0] != null && deviceIds[0].trim().length() > 0) {
                    activity.new UpdateFcmTask().execute(type, tokens[0], deviceIds[0]);
                }
            }
        }
    }
}
