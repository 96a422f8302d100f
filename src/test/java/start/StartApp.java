package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalnoto.over.activity.EnterMobileNumber_Activity;
import com.jalnoto.over.activity.OtpLoginActivity;
import com.jalnoto.over.activity.SplashActivity;
import com.over.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.AppTestBase;

/**
 * The start command (README): runs the launcher under Robolectric against the stub server and follows the app's own
 * start flow (splash, intro, mobile number, OTP, log in), printing what each screen shows. The phone number can be
 * set with -Dphone=..., otherwise a new user is made.
 */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        // Used when no -Dphone is given.
        String phone = System.getProperty("phone", "9876500001");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        // The splash starts its next screen later from the looper. This checks the application's
        // started intents, which next() also reads.
        waitUntil("the splash to move on", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        screen = next(screen);
        print(screen);
        screen.findViewById(R.id.btn_skip).performClick();
        screen = next(screen);
        print(screen);
        ((EditText) screen.findViewById(R.id.input_phone)).setText(phone);
        screen.findViewById(R.id.login).performClick();
        // The login click opens a confirmation dialog, and the positive button accepts it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        System.out.println("  dialog: " + ((TextView) confirm.findViewById(android.R.id.message)).getText());
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        screen = next(screen);
        // The code is taken from the stub server's record for this phone.
        waitUntil("the OTP to be sent", () -> StubServer.lastOtp(phone) != null);
        settle();
        print(screen);
        ((EditText) screen.findViewById(R.id.otp_edit_text)).setText(StubServer.lastOtp(phone));
        screen.findViewById(R.id.btn_verify).performClick();
        // The lambda below needs an effectively final reference to this screen.
        Activity otp = screen;
        waitUntil("the login to finish", () -> shadowOf(otp).peekNextStartedActivity() != null);
        screen = next(screen);
        settle();
        print(screen);
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The screen class comes from the intent's component name. A missing class fails the
            // run.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        dump(screen.getWindow().getDecorView());
    }

    private static void dump(View view) {
        // Hidden views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button and EditText are both TextViews, so they are told apart here. An empty field
            // prints its hint instead.
            String kind = view instanceof Button ? "button" : view instanceof EditText ? "field" : "text";
            System.out.println("  " + kind + ": " + ((TextView) view).getText());
        } else if (view instanceof EditText) {
            System.out.println("  field: (" + ((EditText) view).getHint() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i));
        }
    }
}
