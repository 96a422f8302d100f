package session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The app's launch state (the "over_user_pref" preferences file that SplashActivity reads) and
 * the request for this device's FCM registration token.
 */
public class FcmHelper {
    public static final String PREFS_NAME = "over_user_pref";
    public static final String KEY_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public FcmHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One editor is created here and reused for every write.
        editor = preferences.edit();
    }

    /** Stores whether the next start is a first launch (the flag SplashActivity reads). */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(KEY_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously, so the flag is stored before the method returns.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install with no stored flag counts as a first launch.
        return preferences.getBoolean(KEY_FIRST_TIME_LAUNCH, true);
    }

    /**
     * Asks Firebase for the FCM registration token and hands the result to the listener. If
     * Firebase cannot be reached (e.g. it is not initialised), the listener gets a failed task.
     */
    public static void requestToken(OnCompleteListener<String> listener) {
        try {
            // Only exceptions thrown while starting the request are caught; a fetch that fails
            // later reaches the listener as a failed task.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(listener);
        } catch (RuntimeException e) {
            Log.w("FcmHelper", "FCM token not available", e);
            // The listener gets a failed task either way, so it needs only one failure path.
            listener.onComplete(Tasks.forException(e));
        }
    }
}
