package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.jalnoto.over.activity.MainActivity;
import com.jalnoto.over.activity.ReferActivity;
import com.jalnoto.over.activity.WalletActivity;
import com.jalnoto.over.activity.WebActivity;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import app.booking.HomeFragment;
import app.profile.ProfileFragment;
import booking.CanceledRideFragment;
import booking.CompletedRideFragment;
import booking.ConfirmedRideFragment;
import booking.NewRideFragment;
import booking.OnRideFragment;
import update.UpdateInfoListener;

/** The main screen MainActivity as login opens it for a logged-in user. */
public class MainScreenTest extends LoggedInBase {
    private static final String UPDATE_TITLE = "New update available!";
    private final AtomicBoolean versionAnswered = new AtomicBoolean();

    @Before
    public void logInWithLocation() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("get_app_version.php")) {
                versionAnswered.set(true);
            }
        });
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static int updateDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.AlertDialog && UPDATE_TITLE.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()))) n++;
        }
        return n;
    }

    @Test
    public void drawerShowsTheUserAndOpensEachItem() {
        MainActivity main = openMain();
        assertEquals("Asha Patil", MainActivity.userNameView.getText().toString());
        assertEquals(PHONE, MainActivity.userPhoneView.getText().toString());
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("Over", MainActivity.titleView.getText().toString());

        Class<?>[] lists = {NewRideFragment.class, ConfirmedRideFragment.class, OnRideFragment.class,
                CompletedRideFragment.class, CanceledRideFragment.class, ProfileFragment.class};
        for (int pos = 1; pos <= 6; pos++) {
            tapDrawer(main, pos);
            assertEquals(lists[pos - 1], shown(main).getClass());
            assertEquals(MainActivity.drawerItems.get(pos).title, MainActivity.titleView.getText().toString());
        }
        ShadowActivity sa = shadowOf(main);
        Object[][] screens = {{7, WalletActivity.class}, {8, ReferActivity.class}};
        for (Object[] s : screens) {
            tapDrawer(main, (Integer) s[0]);
            assertEquals(((Class<?>) s[1]).getName(), sa.getNextStartedActivity().getComponent().getClassName());
        }
        tapDrawer(main, 9);
        assertEquals("market://details?id=" + main.getPackageName(), sa.getNextStartedActivity().getDataString());
        tapDrawer(main, 10);
        Intent share = sa.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String[] pages = {"about", "contact", "privacy", "terms"};
        for (int i = 0; i < pages.length; i++) {
            tapDrawer(main, 11 + i);
            Intent web = sa.getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("https://app.example/auth/" + pages[i], web.getStringExtra("website_address"));
        }
        tapDrawer(main, 15);
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", ((TextView) logout.findViewById(android.R.id.message)).getText().toString());
        logout.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        tapDrawer(main, 0);
        tapDrawer(main, 3);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("Over", MainActivity.titleView.getText().toString());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationOpensItsRideListOnAColdStart() {
        String[] targets = {"ridenew", "rideconfirmed_book", "rideonride", "ridecompleted", "riderejected"};
        Class<?>[] lists = {NewRideFragment.class, ConfirmedRideFragment.class, OnRideFragment.class,
                CompletedRideFragment.class, CanceledRideFragment.class};
        MainActivity main = null;
        for (int i = 0; i < targets.length; i++) {
            MainActivity.drawerItems.clear(); // a fresh process: no earlier MainActivity filled the drawer
            Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment_name", targets[i]);
            main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(targets[i], lists[i], shown(main).getClass());
        }
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void refusingLocationShowsTheGpsPrompt() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment_name", "");
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, start).create();
        MainActivity main = screen.get();
        assertNotNull("update check runs without location too", main.appUpdateManager);

        // The activity asks first (101); refused with GPS off, it prompts to turn location on.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        main.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.this_service_requires_the_activation_of_the_gps),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Home then asks for fine location; refused, it prompts too, and "Yes" opens the location settings.
        screen.start().resume().visible();
        settle();
        asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.this_service_requires_the_activation_of_the_gps),
                ((TextView) gps.findViewById(android.R.id.message)).getText().toString());
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void newerVersionOffersTheUpdateOnce() {
        server.setSetting("app_version", "3.9");
        MainActivity main = openMain();
        waitUntil("version reply", versionAnswered::get);
        assertNotNull("Play check ran (it fails here: no Play Store) without crashing", main.appUpdateManager);
        assertEquals(1, updateDialogs());

        // The Play update flow reports a failure: its toast, and the update dialog once more (not twice).
        main.onActivityResult(UpdateInfoListener.UPDATE_REQUEST_CODE, Activity.RESULT_FIRST_USER, null);
        assertEquals("Update Failed! Result Code: 1", ShadowToast.getTextOfLatestToast());
        assertEquals(2, updateDialogs());
        android.app.AlertDialog offer = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aVersionWithTwoDotsLeavesTheScreenAsItIs() {
        server.setSetting("app_version", "3.8.1");
        MainActivity main = openMain();
        waitUntil("version reply", versionAnswered::get);
        settle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void sameVersionLeavesTheScreenAsItIs() {
        MainActivity main = openMain();
        waitUntil("version reply", versionAnswered::get);
        assertEquals(0, updateDialogs());
        assertTrue(shown(main) instanceof HomeFragment);
    }
}
