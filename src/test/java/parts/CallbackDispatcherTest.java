package parts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.facebook.FacebookSdk;
import com.facebook.appevents.ml.Utils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.abt.FirebaseABTesting;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import analytics.AnalyticsBridge;
import app.dispatch.CallbackDispatcher;
import app.remoteconfig.ConfigValue;
import app.remoteconfig.RemoteConfigValues;
import app.remoteconfig.ThrottledException;
import crashreports.CrashReport;
import crashreports.CrashReportSender;
import messaging.RegistrationClient;
import messaging.ServiceIntents;
import messaging.TaskController;
import rules.RuleDefinition;
import transport.TransportBackend;

/** CallbackDispatcher's library callbacks; the app kinds 16-24 are tested through their screens. */
@RunWith(RobolectricTestRunner.class)
public class CallbackDispatcherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The dispatcher's then takes Task<Object>, so the unchecked cast lets tests pass tasks of any
     * result type.
     */
    @SuppressWarnings("unchecked")
    private static Object then(Object target, int kind, Task<?> task) throws IOException {
        return new CallbackDispatcher(target, kind).then((Task<Object>) task);
    }

    @Test
    public void completionFailureAndForwardingCallbacksDoTheirWork() throws Exception {
        // The kind number picks what the dispatcher does with its target; kind 11 clears the
        // wakeful extra once the task completes.
        Intent wakeful = new Intent().putExtra(ServiceIntents.EXTRA_WAKEFUL_INTENT, true);
        new CallbackDispatcher(wakeful, 11).onComplete(Tasks.forResult(null));
        assertFalse(ServiceIntents.isWakefulIntent(wakeful));
        TaskController.Callback bind = new TaskController.Callback(new Intent());
        new CallbackDispatcher(bind, 12).onComplete(Tasks.forResult(null));
        assertTrue(bind.getTask().isComplete());
        // The one-hour delay means the future cannot run first, so it being cancelled can only
        // come from the completed task.
        ScheduledFuture<?> timeout = Executors.newSingleThreadScheduledExecutor().schedule(() -> { }, 1, TimeUnit.HOURS);
        new CallbackDispatcher(timeout, 0).onComplete(Tasks.forResult(null));
        assertTrue(timeout.isCancelled());

        CountDownLatch latch = new CountDownLatch(1);
        // Kind 9 counts the latch down and returns null.
        assertNull(then(latch, 9, Tasks.forResult(null)));
        assertEquals(0, latch.getCount());

        RemoteConfigManager perf = new RemoteConfigManager();
        perf.firebaseRemoteConfigLastFetchTimestampMs = 5L;
        // A plain IOException leaves the last-fetch time alone; only a ThrottledException resets
        // it to 0.
        new CallbackDispatcher(perf, 0).onFailure(new IOException("offline"));
        assertEquals(5L, perf.firebaseRemoteConfigLastFetchTimestampMs);
        new CallbackDispatcher(perf, 0).onFailure(new ThrottledException(60000L));
        assertEquals("a throttled fetch may be retried", 0L, perf.firebaseRemoteConfigLastFetchTimestampMs);

        // Kind 0 serves several target types, and the interface method called picks the behaviour.
        Provider<String> value = () -> "fetched";
        assertEquals("fetched", new CallbackDispatcher(value, 0).get());
        List<String> logged = new ArrayList<>();
        new CallbackDispatcher(new AnalyticsBridge((name, params) -> logged.add(name + "=" + params.getString("item"))), 0)
                .logEvent("purchase", bundle("item", "crane"));
        assertEquals(Collections.singletonList("purchase=crane"), logged);
        ActivityResult result = new ActivityResult(-1, null);
        List<Object> handled = new ArrayList<>();
        // Kind 3 passes the same ActivityResult object to the function.
        new CallbackDispatcher((kotlin.jvm.functions.Function1<Object, Object>) r -> handled.add(r), 3).onActivityResult(result);
        assertSame(result, handled.get(0));
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void crashReportFileIsDeletedOnlyAfterASuccessfulEnqueue() throws Exception {
        File report = new File(app.getFilesDir(), "report-1.cls");
        new FileOutputStream(report).close();
        // A failed enqueue returns false and keeps the report file; only a successful one returns
        // true and deletes it.
        assertEquals(false, then(new CrashReportSender(), 8, Tasks.forException(new IOException("queue full"))));
        assertTrue(report.exists());
        assertEquals(true, then(new CrashReportSender(), 8, Tasks.forResult(new CrashReport("1", report))));
        assertFalse(report.exists());
    }

    @Test
    public void registrationReplyGivesTheIdOrTheErrorAsIOException() throws Exception {
        RegistrationClient client = new RegistrationClient();
        assertEquals("token-1", then(client, 10, Tasks.forResult(bundle("registration_id", "token-1"))));
        assertEquals("gone", then(client, 10, Tasks.forResult(bundle("unregistered", "gone"))));
        // The reply "RST" becomes INSTANCE_ID_RESET and other error codes pass through. An empty
        // or null bundle gives SERVICE_NOT_AVAILABLE, and a failed task keeps its exception
        // message.
        Object[][] failures = {
                {Tasks.forResult(bundle("error", "RST")), "INSTANCE_ID_RESET"},
                {Tasks.forResult(bundle("error", "TOO_MANY_REGISTRATIONS")), "TOO_MANY_REGISTRATIONS"},
                {Tasks.forResult(new Bundle()), "SERVICE_NOT_AVAILABLE"},
                {Tasks.forResult(null), "SERVICE_NOT_AVAILABLE"},
                {Tasks.forException(new IOException("TIMEOUT")), "TIMEOUT"}};
        for (Object[] failure : failures) {
            try {
                then(client, 10, (Task<?>) failure[0]);
                fail("expected " + failure[1]);
            } catch (IOException e) {
                assertEquals(failure[1], e.getMessage());
            }
        }
    }

    @Test
    public void activationClearsTheFetchedConfigsAndUpdatesTheExperiments() throws Exception {
        // Each cache has its own file, so clearing the fetched configs can be checked on disk.
        ConfigCacheClient fetched = new ConfigCacheClient(new ConfigStorageClient(app, "fetched.json"));
        ConfigCacheClient activated = new ConfigCacheClient(new ConfigStorageClient(app, "activated.json"));
        ConfigCacheClient defaults = new ConfigCacheClient(new ConfigStorageClient(app, "defaults.json"));
        FirebaseABTesting abt = new FirebaseABTesting();
        // Runnable::run runs the work on the calling thread, so results are ready without waiting.
        RemoteConfigValues config = new RemoteConfigValues(app, null, null, abt, Runnable::run, activated, defaults, fetched, null,
                new ConfigGetParameterHandler(Runnable::run, activated, defaults), null);
        JSONArray experiments = new JSONArray().put(new JSONObject().put("experimentId", "exp1").put("variantId", "b")
                .put("experimentStartTime", "2026-01-01").put("timeToLiveMillis", "1000").put("triggerTimeoutMillis", "0"));
        ConfigContainer container = new ConfigContainer(new JSONObject().put("min_version", "3.9"), experiments);
        fetched.put(container);

        // A successful activation returns true, clears the fetched cache and its file, and hands
        // the experiments to ABTesting.
        assertEquals(true, then(config, 0, activated.put(container)));
        assertNull("fetched configs cleared", fetched.getBlocking());
        assertFalse(new File(app.getFilesDir(), "fetched.json").exists());
        Map<String, ConfigValue> values = config.getAll();
        assertEquals("activated values stay readable", "3.9", values.get("min_version").asString());
        assertEquals("exp1", abt.getAllExperiments().get(0).get("experimentId"));
        assertEquals(false, then(config, 0, Tasks.forException(new IOException("disk full"))));
    }

    /**
     * Layout: a 4-byte little-endian header length, the UTF-8 JSON header, then little-endian
     * floats. A 36-character header with 5 floats gives 4 + 36 + 20 = 60 bytes.
     */
    private static byte[] tensorFile(int headerLength, String header, float... values) {
        byte[] h = header.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(4 + h.length + 4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        // headerLength is written as given, not taken from the header, so a test can write a
        // length that is not true.
        buffer.putInt(headerLength).put(h);
        for (float value : values) buffer.putFloat(value);
        return buffer.array();
    }

    /** Loads the tensor file through the dispatcher for one rule entry; its ruleSet stays null when the file is refused. */
    private RuleDefinition.Entry load(byte[] bytes, String url) throws IOException {
        File file = new File(app.getFilesDir(), "model.weights");
        Files.write(file.toPath(), bytes);
        RuleDefinition.Entry entry = new RuleDefinition.Entry("app_event_pred", 3, url);
        // Removing any stored rule file first means each load starts without one.
        new File(Utils.getMlDir(), "app_event_pred_3_rule").delete();
        new CallbackDispatcher(Collections.singletonList(entry), 0).onComplete(file);
        return entry;
    }

    @Test
    public void ruleFileLoaderReadsTheTensorsAndRefusesShortFiles() throws Exception {
        FacebookSdk.sdkInitialize(app);
        String header = "{\"dense1.weight\":[2,2],\"custom\":[1]}";
        // The floats are 9, 1, 2, 3, 4. "custom" [1] sorts first and takes 9, then "dense1.weight"
        // [2,2] takes the next four and is stored as "fc1.weight".
        RuleDefinition.Entry entry = load(tensorFile(header.length(), header, 9f, 1f, 2f, 3f, 4f), null);
        assertArrayEquals(new float[]{9f}, entry.ruleSet.get("custom").data, 0f);
        assertArrayEquals("aliased, read after the sorted-first tensor", new float[]{1f, 2f, 3f, 4f}, entry.ruleSet.get("fc1.weight").data, 0f);
        assertEquals(new File(Utils.getMlDir(), "app_event_pred_3_rule"), entry.ruleFile);

        // Three refusals: fewer than the 4 length bytes, a header length past the end of the file,
        // and data too short (the tensors need 5 floats but only 3 follow).
        assertNull("under 4 bytes", load(new byte[]{1, 0}, null).ruleSet);
        assertNull("header longer than the file", load(tensorFile(500, header, 9f), null).ruleSet);
        assertNull("a tensor past the end", load(tensorFile(header.length(), header, 9f, 1f, 2f), null).ruleSet);
    }

    @Test
    public void ruleFileIsDownloadedWhenNotOnDisk() throws Exception {
        FacebookSdk.sdkInitialize(app);
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rules", exchange -> {
            byte[] body = "{\"rule\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String header = "{\"custom\":[1]}";
            RuleDefinition.Entry entry = load(tensorFile(header.length(), header, 7f), "http://127.0.0.1:" + server.getAddress().getPort() + "/rules");
            // The download finishes later, so wait for ruleFile to be set before reading it.
            Wait.until("rule file downloaded", () -> entry.ruleFile != null);
            assertEquals("{\"rule\":1}", new String(Files.readAllBytes(entry.ruleFile.toPath()), StandardCharsets.UTF_8));
            // The tensors still come from the local file, not from the downloaded rule.
            assertArrayEquals(new float[]{7f}, entry.ruleSet.get("custom").data, 0f);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void transportSendPostsGzipJsonAndReadsTheReply() throws Exception {
        List<String> received = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request body is gzip, so the server unpacks it and records the API key header
            // and the JSON.
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                received.add(exchange.getRequestHeaders().getFirst("X-Goog-Api-Key") + " " + new String(readAll(in), StandardCharsets.UTF_8));
            }
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/moved")) {
                exchange.getResponseHeaders().add("Location", "http://127.0.0.1/new");
                // The length -1 sends no body; the Location header must come back as redirectUrl.
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/busy")) {
                exchange.sendResponseHeaders(503, -1);
            } else {
                ByteArrayOutputStream gz = new ByteArrayOutputStream();
                try (OutputStream out = new GZIPOutputStream(gz)) {
                    // The wait is sent as the string "1500" and must be read as the long 1500.
                    out.write("{\"nextRequestWaitMillis\":\"1500\"}".getBytes(StandardCharsets.UTF_8));
                }
                // The reply is gzip-encoded, so the client has to unpack it to read the wait.
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                exchange.sendResponseHeaders(200, gz.size());
                exchange.getResponseBody().write(gz.toByteArray());
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        CallbackDispatcher send = new CallbackDispatcher(new TransportBackend(new JsonDataEncoderBuilder().build(), 5000), 0);
        Map<String, String> payload = Collections.singletonMap("event", "ride_booked");
        try {
            TransportBackend.Response ok = (TransportBackend.Response) send.apply(new TransportBackend.Request(new URL(base + "/log"), payload, "key1"));
            assertEquals(200, ok.code);
            assertEquals(1500L, ok.nextRequestMillis);
            assertEquals("key1 {\"event\":\"ride_booked\"}", received.get(0));
            TransportBackend.Response moved = (TransportBackend.Response) send.apply(new TransportBackend.Request(new URL(base + "/moved"), payload, null));
            assertEquals(302, moved.code);
            assertEquals(new URL("http://127.0.0.1/new"), moved.redirectUrl);
            assertEquals(503, ((TransportBackend.Response) send.apply(new TransportBackend.Request(new URL(base + "/busy"), payload, null))).code);
        } finally {
            server.stop(0);
        }
        // Binding a socket and then closing it gives a port that nothing listens on. The failed
        // connection comes back as code 500 rather than an exception.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        TransportBackend.Response refused = (TransportBackend.Response) send.apply(new TransportBackend.Request(new URL("http://127.0.0.1:" + closedPort + "/log"), payload, null));
        assertEquals(500, refused.code);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    public void committedContentReachesTheViewWithACopiedBundle() {
        View view = new View(app);
        List<ContentInfoCompat> delivered = new ArrayList<>();
        ViewCompat.setOnReceiveContentListener(view, new String[]{"image/*"}, (v, payload) -> {
            delivered.add(payload);
            return null;
        });
        Uri image = Uri.parse("content://com.example.keyboard/sticker.png");
        InputContentInfoCompat content = new InputContentInfoCompat(image, new ClipDescription("sticker", new String[]{"image/png"}), Uri.parse("https://example.com/s"));
        Bundle callerExtras = bundle("from", "ime");
        CallbackDispatcher dispatcher = new CallbackDispatcher(view, 0);

        // The committed content arrives as a ContentInfoCompat with the clip URI and link URI. Its
        // extras are a copy of the caller's bundle plus the INPUT_CONTENT_INFO entry.
        assertTrue(dispatcher.commitContent(content, 1, callerExtras));
        ContentInfoCompat payload = delivered.get(0);
        assertEquals(image, payload.getClip().getItemAt(0).getUri());
        assertEquals(Uri.parse("https://example.com/s"), payload.getLinkUri());
        assertEquals("ime", payload.getExtras().getString("from"));
        assertTrue(payload.getExtras().containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"));
        assertFalse("the caller's bundle is not changed", callerExtras.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"));

        // A view with no receive-content listener takes nothing, so the commit returns false.
        assertFalse("a view that takes nothing refuses it", new CallbackDispatcher(new View(app), 0).commitContent(content, 0, null));
    }
}
