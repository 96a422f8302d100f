/*
 * Completion callback for the FCM token fetch on UpdateActivity. On success it writes the token
 * and the device's ANDROID_ID into slot 0 of the shared arrays. It then starts the activity's
 * FcmUpdateTask with the type, token and id, but only when both values are non-blank. On failure
 * it logs a warning and sends nothing.
 */
package com.jalnoto.over.activity;

import android.provider.Settings;
import android.util.Log;

import com.jalnoto.over.controller.AppController;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;

public class UpdateFcmTokenListener implements OnCompleteListener<String> {

    public final UpdateActivity activity;
    public final String[] tokens;
    public final String[] deviceIds;
    public final String type;

    public UpdateFcmTokenListener(UpdateActivity activity, String[] tokens, String[] deviceIds, String type) {
        this.activity = activity;
        this.tokens = tokens;
        this.deviceIds = deviceIds;
        this.type = type;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            AppController controller = AppController.instance;
            Log.w("AppController", "Fetching FCM registration token failed", task.getException());
        } else {
            // Get new FCM registration token
            String token = task.getResult();
            tokens[0] = token;
            deviceIds[0] = Settings.Secure.getString(activity.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Whitespace-only values count as blank: a token of " " skips the update but stays in
            // the array.
            if (tokens[0] != null && tokens[0].trim().length() > 0) {
                if (deviceIds[0] != null && deviceIds[0].trim().length() > 0) {
                    activity.new FcmUpdateTask().execute(type, tokens[0], deviceIds[0]);
                }
            }
        }
    }
}
