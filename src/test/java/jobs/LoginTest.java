package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;
import com.jalnoto.over.activity.EnterMobileNumber_Activity;
import com.jalnoto.over.activity.FcmTokenCompleteListener;
import com.jalnoto.over.activity.OtpFcmTokenListener;
import com.jalnoto.over.activity.IntroActivity;
import com.jalnoto.over.activity.MainActivity;
import com.jalnoto.over.activity.OtpLoginActivity;
import com.jalnoto.over.activity.SplashActivity;
import com.jalnoto.over.activity.TaskCallbackHolder;
import com.jalnoto.over.activity.UpdateActivity;
import com.jalnoto.over.activity.UpdateFcmTokenListener;
import com.over.user.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.screens.FacebookCallbackHandler;
import common.AppPrefs;
import screens.FcmTokenListener;
import stubserver.StubServer;

/** Log in by OTP, Google and Facebook, the returning-user routes, log out, and the push token. */
public class LoginTest extends LoggedInBase {

    /** The mobile-number screen, as IntroActivity opens it. */
    private static EnterMobileNumber_Activity numberScreen() {
        // setup() plus settle(), so startup requests are finished before the test taps anything.
        EnterMobileNumber_Activity a = Robolectric.buildActivity(EnterMobileNumber_Activity.class).setup().get();
        settle();
        return a;
    }

    private static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Fails the test here, not with a null pointer further on, when no alert has appeared.
        assertNotNull("a message dialog", d);
        return String.valueOf(shadowOf(d).getMessage());
    }

    /** A cold start: Splash, then Intro; returns the screen Intro opens, or null when it shows the slides. */
    private static String nextStart() {
        // Splash navigates after a delay, hence the wait before following it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("splash navigates", () -> shadowOf(splash).peekNextStartedActivity() != null);
        IntroActivity intro = follow(splash, IntroActivity.class);
        // Null when Intro stays on its slides.
        Intent next = shadowOf(intro).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Taps a button of the latest (appcompat) dialog; its click arrives through the main looper. */
    private static void tapDialog(int which) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Without the idle, the click's effect has not run yet when the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The started activities, in order (drains them). */
    private static List<String> started(Activity a) {
        List<String> names = new ArrayList<>();
        // Draining the queue means a later call sees only newer starts. Intents without a
        // component are listed by action.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent() == null ? String.valueOf(i.getAction()) : i.getComponent().getClassName());
        }
        return names;
    }

    /** Types the OTP and taps Verify. */
    private static void enterOtp(OtpLoginActivity otp, String code) {
        OtpLoginActivity.otpInput.setText(code);
        otp.findViewById(R.id.btn_verify).performClick();
    }

    @Test
    public void otpLoginOpensTheProfileScreenAndAReturningStartSkipsTheSlides() {
        EnterMobileNumber_Activity a = numberScreen();
        // Nine digits: rejected with a message before any dialog or SMS.
        EnterMobileNumber_Activity.phoneInput.setText("987650002");
        a.findViewById(R.id.login).performClick();
        assertEquals(a.getString(R.string.enter_a_goog_phone_number), latestMessage());

        // A full number opens the confirmation dialog as it is typed, with +91 in front of it in
        // the title.
        EnterMobileNumber_Activity.phoneInput.setText("9876500021");
        assertEquals("+91 9876500021", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        OtpLoginActivity otp = follow(a, OtpLoginActivity.class);
        assertEquals("+91 9876500021", otp.phoneView.getText().toString());
        waitUntil("the SMS", () -> StubServer.lastOtp("9876500021") != null);
        String sms = StubServer.lastOtp("9876500021");

        enterOtp(otp, "123");
        assertEquals(otp.getString(R.string.enter_valid_otp), latestMessage());
        // The server checks the code it sent; the app never holds it.
        ShadowAlertDialog.reset();
        // A six-digit code that surely differs from the one sent.
        enterOtp(otp, sms.equals("111111") ? "222222" : "111111");
        waitUntil("the server's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid OTP", latestMessage());
        // A wrong code registers no one.
        assertNull(server.userByPhone("9876500021"));
        enterOtp(otp, sms);
        waitUntil("next screen", () -> shadowOf(otp).peekNextStartedActivity() != null);

        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876500021", next.getStringExtra("mobile_number"));
        JSONObject user = server.userByPhone("9876500021");
        assertNotNull("registered on the server", user);
        // The session is stored under the id the server gave.
        assertEquals(user.optString("id"), AppPrefs.getUserId(otp));
        // Logged in without a profile: the next start skips the slides and asks for the profile.
        assertEquals(UpdateActivity.class.getName(), nextStart());
    }

    @Test
    public void builtInNumbersAlsoWaitForTheOtp() {
        EnterMobileNumber_Activity a = numberScreen();
        for (String number : new String[]{"9087654321", "5550100000"}) {
            EnterMobileNumber_Activity.phoneInput.setText(number);
            // Dismisses the confirmation that typing raised. The login tap then raises it again,
            // to show it asks for each number.
            tapDialog(DialogInterface.BUTTON_NEGATIVE);
            a.findViewById(R.id.login).performClick();
            settle();
            assertEquals("+91 " + number, ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            tapDialog(DialogInterface.BUTTON_NEGATIVE);
            // Cancelling the confirmation logs no one in, not even these numbers.
            assertNull("not logged in", server.userByPhone(number));
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void returningUserLogsInAgainStraightToTheMainScreen() throws Exception {
        logIn();
        // Clearing the preferences drops the session, but the server still knows the number and
        // the completed profile.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        EnterMobileNumber_Activity a = numberScreen();
        EnterMobileNumber_Activity.phoneInput.setText(PHONE);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        OtpLoginActivity otp = follow(a, OtpLoginActivity.class);
        waitUntil("the SMS", () -> StubServer.lastOtp(PHONE) != null);
        enterOtp(otp, StubServer.lastOtp(PHONE));
        waitUntil("next screen", () -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningUserWithACompleteProfileStartsOnTheMainScreen() throws Exception {
        logIn();
        // Without this, Intro shows the slides even for a logged-in user.
        new session.FcmHelper(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        assertEquals(MainActivity.class.getName(), nextStart());
    }

    @Test
    public void googleSignInLogsInWithTheAccountAndACancelStaysOnTheScreen() {
        EnterMobileNumber_Activity a = numberScreen();
        a.findViewById(R.id.gmail_btn).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        // The same start is also in the plain queue. Draining it here means the later null check
        // sees only starts made after a result.
        shadowOf(a).getNextStartedActivity();
        assertEquals(420, signIn.requestCode);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                signIn.intent.getComponent().getClassName());

        // A cancelled sign-in starts nothing and keeps the screen open.
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED));
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        // The host's answer: the signed-in account (the library's own factory; display name and e-mail).
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-1", null, "ravi@mail.example", "Ravi Kumar",
                "Ravi", "Kumar", null, 0L, "g-1", new java.util.HashSet<>());
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitUntil("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(UpdateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JSONObject user = server.userByEmail("ravi@mail.example");
        assertEquals("Ravi Kumar", user.optString("prenom"));
        assertEquals("social", user.optString("login_type"));
        assertEquals(user.optString("id"), AppPrefs.getUserId(a));
    }

    @Test
    public void facebookLoginLogsInWithTheGraphAnswerAndACancelStaysOnTheScreen() throws Exception {
        EnterMobileNumber_Activity a = numberScreen();
        a.findViewById(R.id.facebook_btn).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("Facebook login started", login);
        shadowOf(a).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());

        shadowOf(a).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        // The host's answer to the Graph "me" request the login callback makes.
        JSONObject me = new JSONObject().put("id", "fb-7").put("name", "Meena Rao").put("email", "meena@mail.example");
        // The login callback's Graph answer arrives here, with no error.
        new TaskCallbackHolder(new FacebookCallbackHandler(a)).onCompleted(me, null);
        waitUntil("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(UpdateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JSONObject user = server.userByEmail("meena@mail.example");
        assertEquals("Meena Rao", user.optString("prenom"));
        assertEquals(user.optString("id"), AppPrefs.getUserId(a));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void blockedAccountGetsTheMessageNotANumber() throws Exception {
        post("user_mobile.php", "phone", "5550100000");
        // The stub keeps its users in a private map, so the blocked status is set through
        // reflection.
        Field users = StubServer.class.getDeclaredField("users");
        users.setAccessible(true);
        for (StubServer.User u : ((Map<Integer, StubServer.User>) users.get(server)).values()) {
            if (u.phone.equals("5550100000")) u.statut = "blocked"; // the back office blocks the account
        }
        String blocked = RuntimeEnvironment.getApplication().getString(R.string.login_error_blocked);

        // The mobile login task's reply (LoginResponseListener).
        EnterMobileNumber_Activity a = numberScreen();
        EnterMobileNumber_Activity.phoneInput.setText("5550100000");
        // Dismisses the confirmation that typing the number raised.
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        // The login task runs directly, without the OTP step.
        a.new CheckMobileTask().execute();
        waitUntil("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(blocked, latestMessage());

        // The OTP screen's login (OtpLoginResponseListener).
        OtpLoginActivity otp = Robolectric.buildActivity(OtpLoginActivity.class,
                new Intent(a, OtpLoginActivity.class).putExtra("mobile_number", "5550100000")).setup().get();
        waitUntil("the SMS", () -> StubServer.lastOtp("5550100000") != null);
        // Cleared so the wait sees only the alert from this login.
        ShadowAlertDialog.reset();
        enterOtp(otp, StubServer.lastOtp("5550100000"));
        waitUntil("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(blocked, latestMessage());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndTheNextStartAsksToLogIn() throws Exception {
        logIn();
        MainActivity main = openMain();
        // Drains the starts made while opening, so the list after logout holds only what logout
        // started.
        started(main);
        // The drawer row at this position asks to log out.
        tapDrawer(main, 15);
        assertEquals("Are you sure you want to logout?", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        tapDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of(EnterMobileNumber_Activity.class.getName()), started(main));
        assertTrue(main.isFinishing());
        // Logout clears stored values to empty strings, not null.
        assertEquals("", AppPrefs.getUserId(main));
        assertEquals("", AppPrefs.getEmail(main));
        assertNull("the slides, not a logged-in screen", nextStart());
    }

    @Test
    public void eachPathRegistersItsPushTokenForTheLoggedInUser() throws Exception {
        // Under Robolectric Firebase is not initialised: FcmHelper.requestToken hands the listener a failed task,
        // and login goes on without registering (see the OTP test). Here each path's listener gets a token.
        logIn();
        // The device id the token registration sends along with the token.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-t6");
        String id = AppPrefs.getUserId(RuntimeEnvironment.getApplication());

        EnterMobileNumber_Activity a = numberScreen();
        // Each listener is handed a task that has already succeeded with its own token. Each wait
        // checks that the new token replaced the previous one.
        new FcmTokenCompleteListener(a, new String[]{""}, new String[]{""}, AppPrefs.getUserId(a)).onComplete(Tasks.forResult("tok-social"));
        waitUntil("social/test-number login token", () -> "tok-social".equals(server.userByPhone(PHONE).optString("fcm_id")));
        assertEquals("dev-t6", server.userByPhone(PHONE).optString("device_id"));

        OtpLoginActivity otp = Robolectric.buildActivity(OtpLoginActivity.class,
                new Intent(a, OtpLoginActivity.class).putExtra("mobile_number", PHONE)).setup().get();
        new OtpFcmTokenListener(otp, new String[]{""}, new String[]{""}, id).onComplete(Tasks.forResult("tok-otp"));
        waitUntil("OTP login token", () -> "tok-otp".equals(server.userByPhone(PHONE).optString("fcm_id")));
        // On the OTP path, registering the token is what opens the next screen.
        waitUntil("the registration opens the next screen", () -> shadowOf(otp).peekNextStartedActivity() != null);

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        new UpdateFcmTokenListener(update, new String[]{""}, new String[]{""}, AppPrefs.getUserId(update)).onComplete(Tasks.forResult("tok-profile"));
        waitUntil("profile token", () -> "tok-profile".equals(server.userByPhone(PHONE).optString("fcm_id")));

        MainActivity main = openMain();
        new FcmTokenListener(main, new String[]{""}, new String[]{""}, AppPrefs.getUserId(main)).onComplete(Tasks.forResult("tok-main"));
        waitUntil("main screen token", () -> "tok-main".equals(server.userByPhone(PHONE).optString("fcm_id")));
        // Every path updated the same user and created no new one.
        assertEquals(id, server.userByPhone(PHONE).optString("id"));
    }
}
