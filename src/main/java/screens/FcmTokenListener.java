package screens;

import android.provider.Settings;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalnoto.over.activity.MainActivity;
import com.jalnoto.over.controller.AppController;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

/**
 * Receives the push token on the main screen. The token and the device id are written into the
 * caller's one-element arrays and, when both are non-blank, linked to the user as the login and
 * profile screens do (update_fcm.php: user_id, fcm_id, device_id, user_cat); the reply is ignored.
 */
public class FcmTokenListener implements OnCompleteListener<String> {
    public static final String UPDATE_FCM_URL = "https://user.service.example/auth/api/update_fcm.php";

    public final MainActivity activity;
    public final String[] tokens;
    public final String[] deviceIds;
    public final String userId;

    public FcmTokenListener(MainActivity activity, String[] tokens, String[] deviceIds, String userId) {
        this.activity = activity;
        this.tokens = tokens;
        this.deviceIds = deviceIds;
        this.userId = userId;
    }

    @Override
    public void onComplete(Task<String> task) {
        // A failed fetch returns early and leaves both holders as they were.
        if (!task.isSuccessful()) {
            Log.w("MainActivity", "Fetching FCM registration token failed", task.getException());
            return;
        }
        String token = task.getResult();
        // The token is stored before the blank checks, so the caller's array holds it even when
        // the link request is skipped.
        tokens[0] = token;
        deviceIds[0] = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Nothing is posted unless both the token and the device id are non-blank after trimming.
        if (token == null || token.trim().isEmpty() || deviceIds[0] == null || deviceIds[0].trim().isEmpty()) {
            return;
        }
        // Final so the anonymous request below can return it from getParams.
        final Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("fcm_id", token);
        params.put("device_id", deviceIds[0]);
        params.put("user_cat", AppPrefs.getUserCategory(activity));
        Request<String> request = new StringRequest(Request.Method.POST, UPDATE_FCM_URL,
                response -> { }, error -> Log.w("MainActivity", "FCM token not linked", error)) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        };
        // The timeout is 10,000 ms, with Volley's default retry count and backoff multiplier; a
        // final failure is only logged.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
}
