/*
 * Completion callback for fetching the FCM registration token during OTP login. It writes the
 * token and the device's ANDROID_ID into slot 0 of the caller's one-element arrays, so the caller
 * sees both values. It starts the activity's OtpRegisterTask with user id, token and device id
 * only when both are non-blank. A failed fetch is logged and leaves the arrays unchanged.
 */
package com.jalnoto.over.activity;

import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class OtpFcmTokenListener implements OnCompleteListener<String> {
    public final String userId;
    public final String[] tokens;
    public final String[] deviceIds;
    public final OtpLoginActivity activity;

    public OtpFcmTokenListener(OtpLoginActivity otpLoginActivity, String[] fcmToken, String[] deviceId, String userId) {
        this.activity = otpLoginActivity;
        this.tokens = fcmToken;
        this.deviceIds = deviceId;
        this.userId = userId;
    }

    @Override
    public void onComplete(Task<String> task) {

        if (!task.isSuccessful()) {
            Log.w("OtpLoginActivity", "Fetching FCM registration token failed", task.getException());
            return;
        }

        // Get new FCM registration token
        String token = task.getResult();

        tokens[0] = token;
        deviceIds[0] = Settings.Secure.getString(activity.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (tokens[0] != null && !tokens[0].trim().isEmpty() && deviceIds[0] != null && !deviceIds[0].trim().isEmpty()) {
            activity.new OtpRegisterTask().execute(userId, tokens[0], deviceIds[0]);
        }
    }
}
