package parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Process;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.FacebookSdk;
import com.facebook.appevents.ml.ModelManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import app.billing.BillingCache;
import app.config.ConfigLoader;
import app.core.AppContextHolder;
import app.events.EventMap;
import app.features.AppState;
import app.features.CacheSync;
import app.features.LocationState;
import app.features.LocationUpdater;
import app.features.PurchaseSync;
import app.features.SyncTasks;
import app.models.ModelRegistry;
import app.suggestions.PredictionManager;
import app.tasks.EventQueue;
import app.tasks.EventWriter;
import app.tasks.FlushReason;
import app.tasks.FlushScheduler;
import app.tasks.TaskRunner;
import app.tracking.ActivityTracker;
import common.AppPrefs;

/** TaskRunner's background ids (0-7, 10-16); ids 8 and 9 are tested through their screens. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Each test gets a new map, so events queued by other tests never reach the file.
        EventQueue.events = new EventMap(6);
        // With no file, stored() gives "[]" for every action until something is written.
        EventWriter.file().delete();
    }

    private static String stored(String action) throws Exception {
        JSONArray events = EventWriter.read(EventWriter.file()).optJSONArray(action);
        return events == null ? "[]" : events.toString();
    }

    @Test
    public void eventTasksPersistAndFlushTheQueuedEvents() throws Exception {
        EventQueue.add("purchase", "e1");
        EventQueue.add("view", "e2");
        // Persisting writes the queued events and replaces the map with an empty one.
        TaskRunner.persistEvents.run();
        assertEquals("[\"e1\"]", stored("purchase"));
        assertEquals("[\"e2\"]", stored("view"));
        assertTrue("persist starts a fresh map", EventQueue.events.isEmpty());

        EventQueue.add("purchase", "e3");
        ScheduledFuture<?> timer = FlushScheduler.timerScheduler.schedule(() -> { }, 60000);
        EventQueue.timer = timer;
        TaskRunner.timerReset.run();
        assertNull(EventQueue.timer);
        assertTrue(timer.isCancelled());
        assertEquals(FlushReason.TIMER, EventQueue.lastFlushReason);
        // The file keeps earlier batches, so e3 is added after e1 from the first persist.
        assertEquals("[\"e1\",\"e3\"]", stored("purchase"));

        EventQueue.add("view", "e4");
        TaskRunner.flushPending.run();
        assertEquals(FlushReason.EXPLICIT, EventQueue.lastFlushReason);
        assertEquals("[\"e2\",\"e4\"]", stored("view"));

        // An event logged while the batch is being written is kept for the next run.
        EventQueue.add("view", "e5");
        Thread persist = new Thread(TaskRunner.persistEvents);
        // Holding the EventWriter.class lock stops the persist thread once it has taken its batch
        // (e5). The loop waits until it is BLOCKED on that lock, so e6 goes into the new map.
        synchronized (EventWriter.class) {
            persist.start();
            while (persist.getState() != Thread.State.BLOCKED) Thread.sleep(5);
            EventQueue.add("view", "e6");
        }
        persist.join();
        // This second run writes e6, which the blocked run had not taken.
        TaskRunner.persistEvents.run();
        assertEquals("[\"e2\",\"e4\",\"e5\",\"e6\"]", stored("view"));
    }

    @Test
    public void purchaseQueryWithoutBillingSavesAnEmptyList() {
        BillingCache.iabService = null;
        // Saving an old purchase shows that a query with no billing service overwrites the cache
        // rather than leaving it.
        BillingCache.save(app, Collections.singletonList("{\"purchaseToken\":\"old\"}"), false);
        TaskRunner.queryPurchases.run();
        assertEquals(Collections.emptyList(), BillingCache.load(app, false));
    }

    /** A Play Store billing service with no regular purchases and a paged purchase history. */
    static class HistoryService implements IInAppBillingService {
        final List<List<String>> pages;
        final List<String> askedTokens = new ArrayList<>();

        HistoryService(List<List<String>> pages) {
            this.pages = pages;
        }

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // A response of 0 reports billing as supported.
            return 0;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
            return bundle;
        }

        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String token, Bundle extras) {
            askedTokens.add(token);
            // A null token asks for the first page. Any other token is the page index as a string.
            int page = token == null ? 0 : Integer.parseInt(token);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(pages.get(page)));
            // The last page has no continuation token, and that ends the paging.
            if (page + 1 < pages.size()) bundle.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(page + 1));
            return bundle;
        }
    }

    private static String purchase(String token, long secondsAgo) {
        // nanoTime makes every token unique even for the same label. purchaseTime is epoch
        // milliseconds, secondsAgo before now.
        return "{\"purchaseToken\":\"" + token + System.nanoTime() + "\",\"purchaseTime\":" + (System.currentTimeMillis() - secondsAgo * 1000L) + "}";
    }

    private static List<String> recent(int n) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(purchase("r" + i + "_", 10));
        return list;
    }

    @Test
    public void purchaseHistoryPagingStopsAtAnOldPurchaseOrThirtyPurchases() {
        String a = purchase("a", 10), b = purchase("b", 60), c = purchase("c", 600), old = purchase("old", 1500), d = purchase("d", 5);
        HistoryService service = new HistoryService(Arrays.asList(Arrays.asList(a, b), Arrays.asList(c, old, d), Collections.singletonList(purchase("e", 5))));
        BillingCache.iabService = service;
        TaskRunner.queryPurchases.run();
        // The purchase 600 s old is kept. The one 1500 s old stops paging, so it and d after it
        // are dropped and page 3 is never asked for.
        assertEquals(Arrays.asList(a, b, c), BillingCache.load(app, false));
        // Tokens asked for: the first page (null), then "1". "2" is never asked for.
        assertEquals(Arrays.asList(null, "1"), service.askedTokens);

        // A first page of 30 reaches the limit, so the second page is never requested.
        service = new HistoryService(Arrays.asList(recent(30), recent(5)));
        BillingCache.iabService = service;
        TaskRunner.queryPurchases.run();
        assertEquals(30, BillingCache.load(app, false).size());
        assertEquals(Collections.singletonList(null), service.askedTokens);
        // The billing service is static and would otherwise leak into later tests.
        BillingCache.iabService = null;
    }

    @Test
    public void predictionsRefreshOnceAndShowOnTheTrackedActivity() throws Exception {
        FacebookSdk.sdkInitialize(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.track(activity);
        ConfigLoader.store(app, "{\"production_events\":[\"fb_mobile_purchase\"],\"eligible_for_prediction_events\":[]}");
        // Cleared so that the first refresh is allowed to run.
        PredictionManager.running.set(false);

        TaskRunner.refreshPredictions.run();
        assertTrue(PredictionManager.pendingEvents.contains("fb_mobile_purchase"));
        assertTrue("no model file: nothing shown", PredictionManager.trackedActivities.isEmpty());

        File model = new File(app.getFilesDir(), "app_event_pred.rules");
        try (FileOutputStream out = new FileOutputStream(model)) {
            out.write("{}".getBytes());
        }
        ModelRegistry.models.put(ModelManager.Task.MTML_APP_EVENT_PREDICTION.toKey(), new ModelRegistry.ModelInfo(model));
        TaskRunner.refreshPredictions.run();
        // The first refresh left the running flag set, so this refresh shows nothing even though a
        // model now exists.
        assertTrue("the running flag stays set: no second attempt", PredictionManager.trackedActivities.isEmpty());

        PredictionManager.running.set(false);
        // With the flag cleared again, the sync path shows the prediction off the test thread,
        // hence the wait.
        TaskRunner.scheduleSync.run();
        Wait.until("prediction shown", () -> PredictionManager.trackedActivities.contains(Activity.class.getName()));
        assertTrue(PredictionManager.running.get());
    }

    /** The system's list of processes in error state, which ShadowActivityManager does not offer. */
    @Implements(ActivityManager.class)
    public static class ShadowErrorStates extends ShadowActivityManager {
        /**
         * Null until a test sets it, and then the shadow reports null as the list.
         */
        static List<ActivityManager.ProcessErrorStateInfo> errors;

        @Implementation
        protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
            return errors;
        }
    }

    @Test
    @Config(shadows = ShadowErrorStates.class)
    public void memoryCheckWritesAnAnrReportForThisProcess() throws Exception {
        FacebookSdk.sdkInitialize(app);
        ActivityManager.ProcessErrorStateInfo anr = new ActivityManager.ProcessErrorStateInfo();
        anr.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
        // The uid of this process makes the entry count as this app's ANR.
        anr.uid = Process.myUid();
        anr.shortMsg = "Input dispatching timed out";
        ShadowErrorStates.errors = Collections.singletonList(anr);
        File reports = new File(FacebookSdk.getApplicationContext().getCacheDir(), "instrument");
        File[] earlier = reports.listFiles();
        // Earlier reports are deleted, so exactly one new anr_log_ file is expected.
        for (File file : earlier == null ? new File[0] : earlier) file.delete();
        try {
            TaskRunner.checkMemory.run();
        } finally {
            // Cleared even if checkMemory throws, so the fake ANR never reaches other tests.
            ShadowErrorStates.errors = null;
        }
        File[] written = reports.listFiles((dir, name) -> name.startsWith("anr_log_"));
        assertEquals(1, written == null ? 0 : written.length);
        assertTrue(new String(Files.readAllBytes(written[0].toPath())).contains("Input dispatching timed out"));
    }

    @Test
    public void syncTasksDoTheirWorkAndHideTheProgress() throws Exception {
        File stale = new File(app.getCacheDir(), "stale.tmp");
        File fresh = new File(app.getCacheDir(), "fresh.tmp");
        new FileOutputStream(stale).close();
        new FileOutputStream(fresh).close();
        // Twice the maximum age makes stale removable. fresh was just created and must survive.
        stale.setLastModified(System.currentTimeMillis() - 2 * CacheSync.MAX_AGE_MS);
        CacheSync.context = app;
        TaskRunner.loadFirstBatch.run();
        Wait.until("stale cache file removed", () -> !stale.exists());
        assertTrue(fresh.exists());

        SyncTasks.context = app;
        EventQueue.add("view", "s1");
        TaskRunner.loadSecondBatch.run();
        // Waits for the flush itself, not only its reason, before queuing s2.
        Wait.until("events flushed", () -> EventQueue.lastFlushReason == FlushReason.EXPLICIT && EventQueue.events.get("view").events.isEmpty());
        EventQueue.add("view", "s2");
        TaskRunner.loadThirdBatch.run();
        Wait.until("events flushed again", () -> EventQueue.events.get("view").events.isEmpty());
        // setUp deleted the file, so it holds exactly the two flushed batches.
        assertEquals("[\"s1\",\"s2\"]", stored("view"));

        PurchaseSync.context = app;
        BillingCache.iabService = null;
        BillingCache.save(app, Collections.singletonList("{\"purchaseToken\":\"x\"}"), false);
        TaskRunner.loadFourthBatch.run();
        Wait.until("purchases saved", () -> BillingCache.load(app, false).isEmpty());

        int starts = AppState.startCount;
        TaskRunner.flushDeferredOne.run();
        TaskRunner.flushDeferredTwo.run();
        assertTrue(AppState.isStarted());
        // Each deferred flush counts one start.
        assertEquals(starts + 2, AppState.startCount);

        LocationUpdater.context = app;
        Location here = new Location("gps");
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        LocationState.location = here;
        TaskRunner.loadFallback.run();
        Wait.until("location saved", () -> app.getSharedPreferences(LocationUpdater.PREFS, Context.MODE_PRIVATE).contains("longitude"));
        // The latitude is stored as the string "18.52".
        assertEquals("18.52", app.getSharedPreferences(LocationUpdater.PREFS, Context.MODE_PRIVATE).getString("latitude", ""));
        Wait.until("progress hidden", () -> !AppPrefs.isProgressShowing());
    }
}
