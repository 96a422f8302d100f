package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubNetwork;
import stubserver.StubServer;

/** Starts a fresh stub backend for each test and points the app's *.example hosts at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        // baseUrl is read after start, so it carries whatever port the server got.
        server = StubServer.start(0);
        StubNetwork.install(server.baseUrl());
        // An installed app is always signed; Robolectric's package info has no signatures until given one.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
    }

    @After
    public void stopServer() {
        // Each test stops its server, so the next test starts on a fresh backend.
        server.stop();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, while Volley and AsyncTask threads work. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Allows fifteen seconds, longer than Wait.until's ten, for network round trips.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued work finish: idles the main looper for a while. */
    protected static void settle() {
        // Waits for no condition: ten rounds give about one second of looper time and about 1.3 s
        // of real time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given activity asked for (its next started intent). */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // fail throws, so a null intent never reaches getComponent.
        if (next == null) fail("no activity started from " + from.getClass().getSimpleName());
        // The match is on the exact class name, so a subclass of type also fails.
        if (!type.getName().equals(next.getComponent().getClassName()))
            fail("expected " + type.getSimpleName() + " but got " + next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, next);
        return c.setup().get();
    }

    /**
     * No Play services advertising-id service here (as on a device without Google Play): binding to it fails at once.
     * Otherwise Razorpay Checkout's advertising-id AsyncTask waits forever for the connection and blocks every later
     * AsyncTask of the app (they share the serial executor), e.g. the work that follows onPaymentSuccess.
     */
    @Before
    public void noAdvertisingIdService() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }
}
