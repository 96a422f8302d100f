/*
 * Runs one of seventeen background jobs, chosen by the integer taskId fixed at construction, so a
 * single Runnable type can serve as many separate callbacks. The companion keeps one shared
 * instance for each id from 0 through 16, and callers post those instances to timers and
 * executors. Ids 0, 1 and 3 flush or persist the events buffered in EventQueue, and id 2 collects
 * recent in-app purchases for BillingCache. Ids 4 and 5 submit and then run the prediction
 * refresh, and the remaining ids start sync or network work using state held on other classes. run
 * never validates taskId, so any value without its own branch falls into the LocationUpdater
 * branch.
 */
package app.tasks

import android.app.ActivityManager
import android.os.Bundle
import com.android.volley.DefaultRetryPolicy
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import com.jalnoto.over.activity.MainActivity
import com.jalnoto.over.controller.AppController
import org.json.JSONException
import org.json.JSONObject
import app.screens.TaxiScreen
import app.billing.BillingCache
import app.billing.BillingHelper
import app.tracking.ActivityTracker
import app.models.ModelRegistry
import app.suggestions.PredictionManager
import app.config.ConfigLoader
import app.files.FileUtils
import com.facebook.internal.instrument.anrreport.ANRDetector
import com.facebook.appevents.ml.ModelManager
import app.events.EventMap
import app.features.AppState
import app.features.CacheSync
import app.features.ErrorListener
import app.features.LocationState
import app.features.LocationUpdater
import app.features.PurchaseSync
import app.features.SyncTasks
import app.features.TaxiRequest
import app.core.AppContextHolder
import common.AppPrefs

/**
 * taskId is read only by the when in run; an instance never changes which job it performs.
 */
class TaskRunner(@JvmField val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                // Clears the stored timer and cancels the scheduler before the TIMER flush, so
                // this run leaves no second timed flush armed.
                EventQueue.timer = null
                FlushScheduler.timerScheduler.cancel()
                EventQueue.flush(FlushReason.TIMER)
            }
            1 -> {
                val eventsToPersist = EventQueue.events
                // The map is replaced before its queues are drained, so events logged while the
                // batch is written start in the new map and are persisted by the next run.
                EventQueue.events = EventMap(6)
                // Holding the EventPersistence class lock stops two persist runs from building and
                // committing batches at the same time.
                synchronized(EventPersistence::class.java) {
                    val payload = EventWriter.newBatch()
                    for (action in eventsToPersist.keys()) {
                        // If a listed key has no queue, the run throws IllegalStateException and
                        // nothing from this batch is committed.
                        val queue = eventsToPersist.get(action) ?: error("Required value was null.")
                        // Swaps the queue's list for an empty one while holding that queue's lock,
                        // so the drained list is no longer the one the queue appends to.
                        val drained = synchronized(queue) {
                            val buffered = queue.events
                            queue.events = ArrayList()
                            buffered
                        }
                        payload.add(action, drained)
                    }
                    // The batch is committed once, after the events from every action have been
                    // added.
                    EventWriter.commit(payload)
                }
            }
            2 -> {
                val context = AppContextHolder.getContext()
                // The filtered in-app list is used as it is when it is not empty; only an empty
                // list falls through to the paged history query below.
                val inAppList = BillingHelper.filterPurchases(
                    BillingHelper.queryHistory(context, BillingCache.iabService, "inapp")
                )
                val result = if (inAppList.isEmpty()) {
                    val service = BillingCache.iabService
                    // With no bound service, or when the service class lacks getPurchaseHistory,
                    // the result is an empty list, and that empty list is still saved.
                    if (service == null) {
                        ArrayList<String>()
                    } else {
                        val serviceClass = BillingHelper.findService(context, "com.android.vending.billing.IInAppBillingService")
                        if (serviceClass == null || BillingHelper.findMethod(serviceClass, "getPurchaseHistory") == null) {
                            ArrayList<String>()
                        } else {
                            val purchaseHistory = ArrayList<String>()
                            if (BillingHelper.canUseService(context, service, "inapp")) {
                                var continuationToken: String? = null
                                var stopFetch = false
                                var fetchedCount = 0
                                // Pages through the history until 30 recent purchases are collected
                                // or one older than 1200 seconds is found.
                                do {
                                    // Calls getPurchaseHistory through reflection, passing a null
                                    // continuation token for the first page and the previous
                                    // page's token after that.
                                    val response = BillingHelper.invokeMethod(
                                        context,
                                        "com.android.vending.billing.IInAppBillingService",
                                        "getPurchaseHistory",
                                        service,
                                        arrayOf(6, BillingHelper.packageName, "inapp", continuationToken, Bundle())
                                    )
                                    if (response != null) {
                                        val nowSeconds = System.currentTimeMillis() / 1000L
                                        val purchases = response as Bundle
                                        if (purchases.getInt("RESPONSE_CODE") == 0) {
                                            val purchaseList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST")
                                            if (purchaseList != null) {
                                                for (i in purchaseList) {
                                                    try {
                                                        // purchaseTime is in milliseconds and is divided
                                                        // down to seconds before the comparison; a purchase
                                                        // made 1300 seconds ago gives 1300 > 1200, which
                                                        // stops both this page and the paging. An entry that
                                                        // does not parse as JSON is skipped without being
                                                        // counted.
                                                        if (nowSeconds - JSONObject(i).getLong("purchaseTime") / 1000L > 1200L) {
                                                            stopFetch = true
                                                            break
                                                        }
                                                        purchaseHistory.add(i)
                                                        fetchedCount++
                                                    } catch (e: JSONException) {
                                                    }
                                                }
                                                // A null token ends the loop after this page. The
                                                // count is checked only between pages, so 25 entries
                                                // followed by a page of 10 recent ones yields 35.
                                                continuationToken = purchases.getString("INAPP_CONTINUATION_TOKEN")
                                            } else {
                                                // A missing data list, a nonzero response code or a
                                                // null response each clear the token, which stops
                                                // the loop.
                                                continuationToken = null
                                            }
                                        } else {
                                            continuationToken = null
                                        }
                                    } else {
                                        continuationToken = null
                                    }
                                } while (fetchedCount < 30 && continuationToken != null && !stopFetch)
                            }
                            // The collected history goes through the same filter as the first
                            // query before it is saved.
                            BillingHelper.filterPurchases(purchaseHistory)
                        }
                    }
                } else {
                    inAppList
                }
                // Whichever list was chosen is saved, including an empty one.
                BillingCache.save(context, result, false)
            }
            3 -> EventQueue.flush(FlushReason.EXPLICIT)
            // Only submits refreshPredictions (id 5) to the shared executor; the class lock covers
            // the submission, not the refresh itself.
            4 -> synchronized(PredictionManager::class.java) {
                AppContextHolder.getExecutor().execute(refreshPredictions)
            }
            5 -> {
                val running = PredictionManager.running
                // One atomic compare-and-set, so of two runs that start together only one passes.
                if (running.compareAndSet(false, true)) {
                    // Every exception in the refresh is swallowed, and nothing in this branch sets
                    // running back to false.
                    try {
                        val config = ConfigLoader.load(AppContextHolder.getContext(), false)
                        if (config != null) {
                            val url = config.predictionUrl
                            if (url != null) {
                                PredictionManager.setup(url)
                                // The model is loaded and shown only when there are pending events
                                // or rules and the registry has a file for the event-prediction
                                // task key.
                                if (PredictionManager.pendingEvents.isNotEmpty() || PredictionManager.pendingRules.isNotEmpty()) {
                                    val key = ModelManager.Task.MTML_APP_EVENT_PREDICTION.toKey()
                                    val modelInfo = ModelRegistry.models[key]
                                    val file = modelInfo?.file
                                    if (file != null) {
                                        FileUtils.initialize(file)
                                        // If the tracked activity has been collected, the model
                                        // file is still initialized but no prediction is shown.
                                        ActivityTracker.currentActivity?.get()?.let {
                                            PredictionManager.showPrediction(it)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            6 -> {
                try {
                    // Any failure in the service lookup, the cast or the process check is dropped.
                    val activityManager = AppContextHolder.getContext().getSystemService("activity") as ActivityManager
                    ANRDetector.checkProcessError(activityManager)
                } catch (e: Exception) {
                }
            }
            // Only reads the receiver's static field; nothing else is done.
            7 -> AlarmManagerSchedulerBroadcastReceiver::class.java
            8 -> {
                // Calls markRun with MainActivity's context, then starts FetchTask with the five
                // values stored on MainActivity.
                AppPrefs.markRun(MainActivity.context)
                MainActivity.FetchTask().execute(
                    MainActivity.firstTaskArg,
                    MainActivity.secondTaskArg,
                    MainActivity.thirdTaskArg,
                    MainActivity.fourthTaskArg,
                    MainActivity.fifthTaskArg
                )
            }
            9 -> {
                // Copies the current location's coordinates into LocationState before the request
                // is built.
                LocationState.latitude = LocationState.location.latitude
                LocationState.longitude = LocationState.location.longitude
                AppPrefs.markRun(LocationState.appContext)
                val queue = AppController.getInstance().requestQueue
                val endpoint = "https://backend.example/auth/api/get_taxi.php"
                val parameters = TaxiRequest(
                    1,
                    endpoint,
                    TaxiScreen.listener,
                    ErrorListener.instance
                )
                queue.add(parameters)
                // The policy is set after the request is queued: a 5000 ms initial timeout, one
                // retry and a backoff multiplier of 1.0.
                parameters.setRetryPolicy(DefaultRetryPolicy(5000, 1, 1.0f))
            }
            10 -> {
                // Each branch from here to the end calls markRun with its own class's context
                // before starting that class's task with no arguments.
                AppPrefs.markRun(CacheSync.context)
                CacheSync.SyncTask().execute(*arrayOf<String>())
            }
            11 -> {
                AppPrefs.markRun(SyncTasks.context)
                SyncTasks.SyncTask().execute(*arrayOf<String>())
            }
            // Unlike id 11, this starts the same SyncTask without calling markRun first.
            12 -> SyncTasks.SyncTask().execute(*arrayOf<String>())
            13 -> {
                AppPrefs.markRun(PurchaseSync.context)
                PurchaseSync.Task().execute(*arrayOf<String>())
            }
            // Ids 14 and 15 perform the identical call.
            14, 15 -> AppState.start()
            else -> {
                // Reached by id 16 and by any id outside 0 to 15, including negative ones.
                AppPrefs.markRun(LocationUpdater.context)
                LocationUpdater.SyncTask().execute(*arrayOf<String>())
            }
        }
    }

    /**
     * One shared instance per id; each holds nothing but taskId, so the same object can be posted
     * any number of times.
     */
    companion object {
        @JvmField
        val timerReset = TaskRunner(0)

        @JvmField
        val persistEvents = TaskRunner(1)

        @JvmField
        val queryPurchases = TaskRunner(2)

        @JvmField
        val flushPending = TaskRunner(3)

        @JvmField
        val scheduleSync = TaskRunner(4)

        @JvmField
        val refreshPredictions = TaskRunner(5)

        @JvmField
        val checkMemory = TaskRunner(6)

        @JvmField
        val rescheduleAlarms = TaskRunner(7)

        @JvmField
        val loadMainActivityData = TaskRunner(8)

        @JvmField
        val fetchTaxiData = TaskRunner(9)

        @JvmField
        val loadFirstBatch = TaskRunner(10)

        @JvmField
        val loadSecondBatch = TaskRunner(11)

        @JvmField
        val loadThirdBatch = TaskRunner(12)

        @JvmField
        val loadFourthBatch = TaskRunner(13)

        @JvmField
        val flushDeferredOne = TaskRunner(14)

        @JvmField
        val flushDeferredTwo = TaskRunner(15)

        /**
         * No branch names id 16, so this instance always runs the else branch.
         */
        @JvmField
        val loadFallback = TaskRunner(16)
    }
}
