package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.jalnoto.over.Booking.SelectPlanActivity;
import com.jalnoto.over.activity.EnterMobileNumber_Activity;
import com.jalnoto.over.activity.MainActivity;
import com.jalnoto.over.activity.ReferActivity;
import com.jalnoto.over.activity.WebActivity;
import com.over.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import app.profile.ProfileFragment;
import common.AppPrefs;

/**
 * Refer, profile and photo, delete account, web pages, rate and share, the hidden driver switch.
 * Native graphics: the photo job decodes real image files (ImageDecoder).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends LoggedInBase {
    /**
     * The GST number the logged-in user starts with, as the profile form is expected to show it.
     */
    static final String GST_NUMBER = "27ABCDE1234F1Z5";

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private SharedPreferences userPrefs() {
        return app().getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private ProfileFragment openProfile(MainActivity main) {
        // settle lets the fragment transaction finish before the fragment is looked up by its tag.
        tapDrawer(main, 6);
        settle();
        ProfileFragment f = (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag("profil");
        assertNotNull("profile fragment", f);
        return f;
    }

    private static String latestDialogMessage() {
        // Reads the message view of the most recently shown dialog; the checks on it rely on that
        // dialog having a message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static View viewWithText(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must carry the text, so a duplicated label fails the test instead of
        // clicking the wrong view.
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    /** Lets the device answer the intent's action (a camera, gallery, crop or store app). */
    private void installAppFor(String action, String schemeOrType, String pkg) throws Exception {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A value containing a slash is treated as a MIME type, anything else as a URI scheme;
        // null adds neither.
        if (schemeOrType != null && schemeOrType.contains("/")) filter.addDataType(schemeOrType);
        else if (schemeOrType != null) filter.addDataScheme(schemeOrType);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    @Test
    public void referCodeLoadsCopiesAndIsShared() throws Exception {
        logIn();
        MainActivity main = openMain();
        tapDrawer(main, 8);
        ReferActivity refer = follow(main, ReferActivity.class);
        String code = server.userByPhone(PHONE).getString("referral_code");
        // The code arrives from the server asynchronously, so the test waits for the view rather
        // than reading it at once.
        waitUntil("referral code", () -> refer.referCodeView.getText().toString().equals(code));
        assertEquals("Here is my code " + code, refer.footerView.getText().toString());

        viewWithText(refer, "Tap to copy").performClick();
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Refer Code Copied", ShadowToast.getTextOfLatestToast());

        viewWithText(refer, "Invite friends").performClick();
        Intent chooser = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the end of the share text is checked, spelled exactly as the app sends it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("my referal code : " + code));
    }

    @Test
    public void profileIsPrefilledValidatedAndSaved() throws Exception {
        logIn();
        // The booking screen stores the GST rate in the same preferences file (SelectOverResponseListener).
        userPrefs().edit().putString("gst", "18").commit();
        MainActivity main = openMain();
        ProfileFragment f = openProfile(main);
        assertEquals("Profile", MainActivity.titleView.getText().toString());
        assertEquals("Asha", ProfileFragment.firstNameField.getText().toString());
        assertEquals("Patil", ProfileFragment.lastNameField.getText().toString());
        assertEquals(PHONE, ProfileFragment.phoneField.getText().toString());
        // The phone number is shown but cannot be edited.
        assertFalse(ProfileFragment.phoneField.isEnabled());
        assertEquals(EMAIL, ProfileFragment.emailField.getText().toString());
        assertEquals(GST_NUMBER, ProfileFragment.gstField.getText().toString());
        assertTrue(f.jcbOwnerRadio.isChecked());

        // Each row gives the field, the bad value, and the dialog message expected. The field is
        // restored afterwards, so each case fails only because of its own value.
        String[][] bad = {{"first", "", "Please Enter First Name"}, {"email", "asha@site", "Please Enter Valid Email Address"}};
        for (String[] b : bad) {
            android.widget.EditText field = b[0].equals("first") ? ProfileFragment.firstNameField : ProfileFragment.emailField;
            String kept = field.getText().toString();
            field.setText(b[1]);
            f.accessButton.performClick();
            assertEquals(b[2], latestDialogMessage());
            // Dismissed so the next iteration's latest dialog is the new one.
            ShadowDialog.getLatestDialog().dismiss();
            field.setText(kept);
        }

        ProfileFragment.lastNameField.setText("Kulkarni");
        ProfileFragment.emailField.setText("Asha.K@mail-2.site.example");
        ProfileFragment.gstField.setText("29XYZAB9876C1Z2");
        f.contractorRadio.performClick();
        f.accessButton.performClick();
        // Waits until the save reply has updated the stored last name, then compares the server
        // record and the preferences.
        waitUntil("profile saved", () -> "Kulkarni".equals(AppPrefs.getLastName(app())));
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg);
        assertEquals("Profile updated successfully.", toastText.getText().toString());
        assertEquals("Kulkarni", server.userByPhone(PHONE).getString("nom"));
        assertEquals("Asha.K@mail-2.site.example", server.userByPhone(PHONE).getString("email"));
        assertEquals("Contractor", server.userByPhone(PHONE).getString("role"));
        assertEquals("29XYZAB9876C1Z2", server.userByPhone(PHONE).getString("gst"));
        assertEquals("29XYZAB9876C1Z2", userPrefs().getString("gstnum", null));
        // The GST rate written before the screen opened must survive the profile save untouched.
        assertEquals("18", userPrefs().getString("gst", null));
        assertEquals("Contractor", AppPrefs.getRole(app()));
    }

    /** Taps "change photo", checks the choice dialog and picks the item; returns what the app launched for a result. */
    private Intent choosePhotoSource(MainActivity main, ProfileFragment f, int item) throws Exception {
        // FileProvider caches its roots statically; each Robolectric test has its own files directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Camera, gallery and crop handlers must exist, or the photo dialog's intents would not
        // resolve.
        installAppFor("android.media.action.IMAGE_CAPTURE", null, "test.camera");
        installAppFor(Intent.ACTION_PICK, "content", "test.gallery");
        installAppFor("com.android.camera.action.CROP", "image/*", "test.crop");
        f.changePhotoLayout.performClick();
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        String[] expected = {"Take photo", "Choose from library", "Cancel"};
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], items.getItem(i).toString());
        // Item 0 takes a photo, item 1 picks from the library.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
        // Returned so the caller can answer it with receiveResult.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Plays the crop app (writes the cropped image to the Uri it is given), then checks the upload and the new photo. */
    private void cropAndCheckUpload(MainActivity main, Bitmap image) throws Exception {
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The output extra is the Uri the app expects the cropped image to be written to.
        try (OutputStream out = app().getContentResolver().openOutputStream(crop.getParcelableExtra("output"))) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result Intent is empty, so the image exists only at the output Uri.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());

        waitUntil("photo stored", () -> !AppPrefs.getPhoto(app()).isEmpty());
        String name = server.userByPhone(PHONE).getString("photo_path");
        assertEquals(name, AppPrefs.getPhoto(app()));
        assertNotNull(server.file("app_user/" + name));
        assertEquals("Photo changed", ShadowToast.getTextOfLatestToast());
        Bitmap shown = ((BitmapDrawable) ProfileFragment.userPhoto.getDrawable()).getBitmap();
        // The 800 x 600 image is shown at half size in each dimension.
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
    }

    private static Bitmap photo() {
        Bitmap image = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // A solid colour; only the dimensions are checked later, never the pixels.
        image.eraseColor(0xFF3366CC);
        return image;
    }

    @Test
    public void photoFromTheGalleryIsCroppedAndUploaded() throws Exception {
        logIn();
        MainActivity main = openMain();
        Intent pick = choosePhotoSource(main, openProfile(main), 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick with a file Uri to the PNG; the app is expected to pass it on to the
        // crop app next.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropAndCheckUpload(main, photo());
    }

    @Test
    public void photoFromTheCameraIsCroppedAndUploaded() throws Exception {
        logIn();
        MainActivity main = openMain();
        Intent capture = choosePhotoSource(main, openProfile(main), 0);
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        try (OutputStream out = app().getContentResolver().openOutputStream(capture.getParcelableExtra("output"))) {
            photo().compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The camera result carries no data; the image is read from the output Uri written just
        // above.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        cropAndCheckUpload(main, photo());
    }

    @Test
    public void deleteAccountRemovesTheUserAndReturnsToLogin() throws Exception {
        logIn();
        MainActivity main = openMain();
        ProfileFragment f = openProfile(main);
        f.deleteButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(latestDialogMessage().startsWith("Are you sure you want to delete your account?"));
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();

        waitUntil("back at login", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EnterMobileNumber_Activity.class.getName(), next.getComponent().getClassName());
        // Both flags must be present, checked with a mask because other flags may also be set.
        int fresh = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(fresh, next.getFlags() & fresh);
        assertTrue(main.isFinishing());
        assertNull(server.userByPhone(PHONE));
        // Local user id and email end up as empty strings after the deletion.
        assertEquals("", AppPrefs.getUserId(app()));
        assertEquals("", AppPrefs.getEmail(app()));
    }

    @Test
    public void drawerAndPlanTermsOpenTheWebPages() throws Exception {
        logIn();
        MainActivity main = openMain();
        // Each row gives the drawer id, the page name in the URL, the screen title, and text
        // expected in the served page.
        String[][] pages = {{"11", "about", "About Us", "About us"}, {"12", "contact", "Contact Us", "Contact us"},
                {"13", "privacy", "Privacy Policy", "Privacy policy"}, {"14", "terms", "Terms & Conditions", "Terms and conditions"}};
        for (String[] p : pages) {
            tapDrawer(main, Integer.parseInt(p[0]));
            WebActivity web = follow(main, WebActivity.class);
            assertEquals(p[2], web.titleView.getText().toString());
            String url = shadowOf(web.webView).getLastLoadedUrl();
            assertEquals("https://app.example/auth/" + p[1] + ".php", url);
            // Fetches the loaded URL to check what the page contains, not only its address.
            assertTrue(read(new URL(url).openStream()).contains(p[3]));
        }

        // These are the extras the home screen passes when it opens the plan screen.
        Intent fromHome = new Intent(app(), SelectPlanActivity.class).putExtra("selected_address", "Pune")
                .putExtra("selected_latitude", 18.52).putExtra("selected_longitude", 73.85).putExtra("selected_state", 1);
        SelectPlanActivity plan = Robolectric.buildActivity(SelectPlanActivity.class, fromHome).setup().get();
        plan.tv_terms.performClick();
        WebActivity terms = follow(plan, WebActivity.class);
        assertEquals("Terms & Conditions", terms.titleView.getText().toString());
        String url = shadowOf(terms.webView).getLastLoadedUrl();
        assertTrue(read(new URL(url).openStream()).contains("Terms and conditions"));
    }

    @Test
    public void rateOpensTheStoreOrTheWebAndShareOffersTheLink() throws Exception {
        logIn();
        MainActivity main = openMain();
        // With activity checks on, an intent no app handles cannot start. With only a browser
        // installed, rating falls back to the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installAppFor(Intent.ACTION_VIEW, "https", "test.browser");
        tapDrawer(main, 9);
        assertEquals("https://play.google.com/store/apps/details?id=com.over.user",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Once a market handler exists, the same tap uses the market Uri instead.
        installAppFor(Intent.ACTION_VIEW, "market", "test.store");
        tapDrawer(main, 9);
        assertEquals("market://details?id=com.over.user", shadowOf(main).getNextStartedActivity().getDataString());

        // Turned off again so the share chooser can start without a registered handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        tapDrawer(main, 10);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Android: https://play.google.com/store/apps/"));
    }

    @Test
    public void driverSwitchIsHiddenAndItsRequestReachesChangeStatut() throws Exception {
        logIn();
        MainActivity main = openMain();
        // The switch and the driver drawer are hidden, but the switch still works when clicked.
        assertEquals(View.GONE, main.statusSwitch.getVisibility());
        assertEquals(View.GONE, main.driverDrawer.getVisibility());
        assertEquals(View.VISIBLE, main.userDrawer.getVisibility());

        // As a driver build's session would hold it: the seeded driver 102, who is offline.
        AppPrefs.saveUserId("102", app());
        main.statusSwitch.performClick();
        waitUntil("online", () -> "enabled".equals(MainActivity.onlineStatusText.getText().toString()));
        assertTrue(main.statusSwitch.isChecked());
        // The online flag is stored as yes in the user preferences file.
        assertEquals("yes", userPrefs().getString("online", null));
    }
}
