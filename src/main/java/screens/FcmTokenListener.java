package screens;

import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalnoto.over.activity.MainActivity;

/**
 * Receives the push token on the main screen. The token and the device id are written into the
 * caller's one-element arrays. Linking the token to the user on the server is done at login and
 * after the profile is completed (update_fcm.php), so nothing is posted from here.
 */
public class FcmTokenListener implements OnCompleteListener<String> {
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
        if (!task.isSuccessful()) {
            Log.w("MainActivity", "Fetching FCM registration token failed", task.getException());
            return;
        }
        String token = task.getResult();
        tokens[0] = token;
        deviceIds[0] = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
