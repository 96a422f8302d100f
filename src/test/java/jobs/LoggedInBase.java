package jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoto.over.activity.MainActivity;
import com.over.user.R;
import com.razorpay.PaymentData;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import common.AppPrefs;
import testsupport.AppTestBase;

/** A user who logged in by mobile number and completed the profile, and the drawer screen the app opens for them. */
abstract class LoggedInBase extends AppTestBase {
    static final String PHONE = "9876500001";
    static final String EMAIL = "asha@site.example";
    protected String userId;

    /**
     * Registers the number on the stub (the login call) and completes the profile there (the profile screen's call),
     * then stores the session as the login listener (saveUserData) and the profile screen's save write it.
     */
    protected void logIn() throws Exception {
        // The stub registers the number, or finds it, and returns the user with an id.
        JSONObject user = post("user_mobile.php", "phone", PHONE).getJSONObject("user");
        userId = user.getString("id");
        user = post("user_update_profile.php", "user_id", userId, "firstname", "Asha", "lastname", "Patil",
                "email", EMAIL, "role", "Customer", "gst", "27ABCDE1234F1Z5").getJSONObject("user");
        // The stored session lets screens opened later treat the user as logged in.
        Context c = RuntimeEnvironment.getApplication();
        AppPrefs.saveUserId(userId, c);
        AppPrefs.saveName(user.getString("nom"), c);
        AppPrefs.saveEmail(user.getString("email"), c);
        AppPrefs.saveRole(user.getString("role"), c);
        AppPrefs.saveGst(user.getString("gst"), c);
        AppPrefs.savePhotoPath(user.getString("photo_path"), c);
        AppPrefs.saveFirstName(user.getString("prenom"), c);
        AppPrefs.saveLastName(user.getString("nom"), c);
        AppPrefs.savePhone(user.getString("phone"), c);
        // Marked last, after every value it relies on has been stored.
        AppPrefs.setLoggedIn(c);
    }

    /** MainActivity as login and the profile screen open it (fragment_name ""). */
    protected MainActivity openMain() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment_name", "");
        // setup() runs the activity to resumed. settle() then lets its first requests finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        settle();
        // Home asks for the location permission; the jobs here start from the drawer.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Taps the drawer row at the position (scrolled into view first). */
    protected static void tapDrawer(MainActivity main, int position) {
        RecyclerView rv = main.drawerRecycler;
        // Scrolling before layout places the row in the laid-out window. RecyclerView binds rows
        // only during layout, so without measure and layout no holder exists and the assertion
        // fails.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("drawer row " + position, h);
        h.itemView.findViewById(R.id.llrow).performClick();
        // The click's work arrives through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A form POST to the stub API, as the app's requests send it. */
    protected JSONObject post(String endpoint, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // The arguments alternate key and value. An odd count throws on the missing value.
        for (int i = 0; i < kv.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection con = (HttpURLConnection) new URL(server.baseUrl() + "/auth/api/" + endpoint).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = con.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For an error status, getInputStream throws instead of returning a body.
        return new JSONObject(read(con.getInputStream()));
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        in.close();
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Volley's network dispatcher threads alive now. */
    protected static long volleyDispatchers() {
        // Each Volley request queue starts its own NetworkDispatcher threads, so the count shows
        // how many queues are running.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** An order made on the stub for amount, as get_razorpay_orderid.php makes it, and Razorpay's signature of paymentId on it. */
    protected String[] signedOrder(String amount, String paymentId) throws Exception {
        String orderId = post("get_razorpay_orderid.php", "user_id", userId, "amount", amount).getJSONObject("msg").getString("orderid");
        return new String[]{orderId, server.signature(orderId, paymentId)};
    }

    /** The result Razorpay Checkout hands its host after a payment (its setters are package-private). */
    protected PaymentData paid(String paymentId, String orderId) throws Exception {
        PaymentData d = new PaymentData();
        // The signature comes from the stub for this order and payment id, the same value the app
        // checks against.
        for (String[] f : new String[][]{{"setPaymentId", paymentId}, {"setOrderId", orderId},
                {"setSignature", server.signature(orderId, paymentId)}}) {
            // The setters are not public, so they are reached by reflection.
            Method m = PaymentData.class.getDeclaredMethod(f[0], String.class);
            m.setAccessible(true);
            m.invoke(d, f[1]);
        }
        return d;
    }
}
