package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoto.over.activity.IntroActivity;
import com.jalnoto.over.activity.MainActivity;
import com.jalnoto.over.activity.SplashActivity;
import com.jalnoto.over.activity.UpdateActivity;
import com.over.user.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import common.AppPrefs;

/** Completing the profile after the first login (UpdateActivity), its messages, and the next start. */
public class ProfileCompletionTest extends LoggedInBase {
    static final String NEW_PHONE = "9876500031";

    /** A new number logged in by OTP: the server's new user, and the prefs OtpLoginActivity.onLoginSuccess writes. */
    private String loggedInNewUser() throws Exception {
        JSONObject user = post("user_mobile.php", "phone", NEW_PHONE).getJSONObject("user");
        Context c = RuntimeEnvironment.getApplication();
        AppPrefs.saveUserId(user.getString("id"), c);
        AppPrefs.saveName(user.getString("nom"), c);
        AppPrefs.saveEmail(user.getString("email"), c);
        AppPrefs.saveRole(user.getString("role"), c);
        AppPrefs.saveLoginType("", c);
        AppPrefs.setLoggedIn(c);
        AppPrefs.saveFirstName(user.getString("prenom"), c);
        AppPrefs.saveLastName(user.getString("nom"), c);
        AppPrefs.savePhone(NEW_PHONE, c);
        new session.FcmHelper(c).setFirstTimeLaunch(false);
        return user.getString("id");
    }

    /** The profile screen as the login opens it. */
    private static UpdateActivity profileScreen() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class).putExtra("mobile_number", NEW_PHONE);
        return Robolectric.buildActivity(UpdateActivity.class, i).setup().get();
    }

    private static View saveButton(UpdateActivity u) {
        ViewGroup form = (ViewGroup) u.findViewById(R.id.firstname_subs).getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            View v = form.getChildAt(i);
            if (v instanceof TextView && "Save".contentEquals(((TextView) v).getText())) return v;
        }
        throw new AssertionError("no Save button");
    }

    /** Taps Save and returns the message it shows. */
    private static String save(UpdateActivity u) {
        ShadowAlertDialog.reset();
        saveButton(u).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a message", d);
        return String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void completingTheProfileSavesItOpensMainAndTheNextStartToo() throws Exception {
        String id = loggedInNewUser();
        UpdateActivity u = profileScreen();
        assertEquals(NEW_PHONE, UpdateActivity.phoneField.getText().toString());
        UpdateActivity.firstNameField.setText("Kiran");
        UpdateActivity.lastNameField.setText("Desai");
        UpdateActivity.emailField.setText("kiran@site.example");
        u.findViewById(R.id.rb_contractor).performClick();
        assertEquals(View.VISIBLE, UpdateActivity.gstField.getVisibility());
        UpdateActivity.gstField.setText("24AAACD1234E1Z2");
        saveButton(u).performClick();
        waitUntil("main screen", () -> shadowOf(u).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
        JSONObject user = server.userByPhone(NEW_PHONE);
        assertEquals(id, user.optString("id"));
        assertEquals("Kiran", user.optString("prenom"));
        assertEquals("Desai", user.optString("nom"));
        assertEquals("kiran@site.example", user.optString("email"));
        assertEquals("Contractor", user.optString("role"));
        assertEquals("24AAACD1234E1Z2", user.optString("gst"));

        // The saved profile passes the start gate.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("splash navigates", () -> shadowOf(splash).peekNextStartedActivity() != null);
        IntroActivity intro = follow(splash, IntroActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachBadFieldGetsItsMessage() throws Exception {
        loggedInNewUser();
        UpdateActivity u = profileScreen();
        assertEquals("Please Enter First Name", save(u));
        UpdateActivity.firstNameField.setText("Kiran");
        assertEquals("Please Enter Last Name", save(u));
        UpdateActivity.lastNameField.setText("Desai");
        UpdateActivity.phoneField.setText("");
        assertEquals("Please Enter Mobile Number", save(u));
        UpdateActivity.phoneField.setText("98765");
        assertEquals("Please Enter Valid Mobile Number", save(u));
        UpdateActivity.phoneField.setText(NEW_PHONE);
        assertEquals("Please Enter Email Address", save(u));
        UpdateActivity.emailField.setText("kiran@site");
        assertEquals("Please Enter Valid Email Address", save(u));
        UpdateActivity.emailField.setText("kiran@site.example");
        assertEquals("Please select your role", save(u));
        u.findViewById(R.id.rb_customer).performClick();
        assertEquals(true, ((android.widget.RadioButton) u.findViewById(R.id.rb_customer)).isChecked());
        UpdateActivity.referralCodeField.setText("NOSUCHCODE");
        ShadowAlertDialog.reset();
        saveButton(u).performClick();
        waitUntil("the server's message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid referral code", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(null, shadowOf(u).getNextStartedActivity());
    }

    @Test
    public void storedContractorSeesTheGstFieldAndAnOrdinaryEmailSaves() throws Exception {
        logIn();
        AppPrefs.saveRole("Contractor", RuntimeEnvironment.getApplication());
        UpdateActivity u = profileScreen();
        assertEquals(View.VISIBLE, UpdateActivity.gstField.getVisibility());
        UpdateActivity.emailField.setText("Asha.Patil@mail-2.site.example");
        saveButton(u).performClick();
        waitUntil("main screen", () -> shadowOf(u).peekNextStartedActivity() != null);
        assertEquals("Asha.Patil@mail-2.site.example", server.userByPhone(PHONE).optString("email"));
    }

    @Test
    public void roleCheckedFromPrefsCountsAsChosen() throws Exception {
        logIn(); // a saved Customer profile
        UpdateActivity u = profileScreen();
        assertEquals(true, ((android.widget.RadioButton) u.findViewById(R.id.rb_customer)).isChecked());
        saveButton(u).performClick();
        waitUntil("main screen", () -> shadowOf(u).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Customer", server.userByPhone(PHONE).optString("role"));
    }
}
