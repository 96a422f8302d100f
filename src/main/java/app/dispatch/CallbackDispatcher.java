/*
 * Adapts one object to many Android, Firebase, Volley, Facebook SDK and DataTransport callback
 * interfaces, so a single class can be registered wherever any of those listeners is expected.
 * Each instance pairs a wrapped target with an integer kind. The interface method that is invoked
 * picks the broad job, and in methods that serve several jobs a switch on kind chooses how to cast
 * the target and what to do. Methods without a switch treat target as one fixed type whatever the
 * kind. The larger paths are loading a binary rule model and fetching its rule files, posting
 * gzipped JSON with redirect and error mapping, handling IME content commits, and turning server
 * JSON replies into screen updates and stored preferences.
 */
package app.dispatch;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.FileProvider;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.jalnoto.over.Booking.EndDetailsActivity;
import com.jalnoto.over.Booking.SelectPlanActivity;
import com.jalnoto.over.Booking.ThankyouActivity;
import com.jalnoto.over.activity.MainActivity;
import com.jalnoto.over.activity.PaymentDetailActivity;
import com.over.user.R;

import app.profile.ProfileFragment;
import app.remoteconfig.RemoteConfigValues;
import app.tasks.CrashLogger;

import util.PdfGenerator;
import util.StringUtils;
import common.AppPrefs;
import app.data.VehicleType;
import dialogs.DialogUtils;

import com.google.firebase.abt.AbtException;
import analytics.AnalyticsBridge;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.datatransport.cct.internal.LogResponse;
import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import core.AnalyticsSink;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import crashreports.CrashReport;
import crashreports.CrashReportSender;
import com.facebook.appevents.internal.FileDownloadTask;
import com.google.firebase.encoders.EncodingException;
import kotlin.jvm.functions.Function1;
import loader.RuleCallback;
import logging.Logger;
import messaging.RegistrationClient;
import messaging.ServiceIntents;
import messaging.TaskController;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.google.firebase.inject.Provider;
import rules.RuleDefinition;
import rules.RuleSet;
import rules.Tensor;
import com.google.android.datatransport.runtime.retries.Function;
import com.facebook.appevents.ml.Utils;
import transport.TransportBackend;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackDispatcher implements AnalyticsSink, FileDownloadTask.Callback, ActivityResultCallback, Function, Provider, OnCompleteListener, OnFailureListener, Continuation<Object, Object>, Response.Listener, Response.ErrorListener {
    // Selects which wrapped callback this instance acts as.
    public final int kind;
    /**
     * Object every callback casts to the type it needs, chosen by the method and by kind; pairing
     * a kind with a target of another type fails with ClassCastException only when the callback
     * fires, not at construction.
     */
    public final Object target;

    /**
     * Stores the pair without any check, so nothing is validated until a callback runs.
     */
    public CallbackDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    // Provider.get() forwards here.
    public Object fetchValue() {
        // Delegates to the wrapped provider on every call, so no value is cached here; a target
        // that is not a Provider throws ClassCastException.
        return ((Provider) this.target).get();
    }

    @Override // com.google.firebase.inject.Provider
    public Object get() {
        return fetchValue();
    }

    /**
     * Ignores kind and always hands the failure to the wrapped RemoteConfigManager.
     */
    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exception) {
        ((RemoteConfigManager) this.target).onFetchFailure(exception);
    }

    /**
     * Uses only kind to choose a reaction; the finished task itself, including whether it
     * succeeded, is never inspected.
     */
    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        switch (this.kind) {
            // Kind 11 starts a service intent and kind 12 signals the controller callback, both
            // whether the task succeeded or failed.
            case 11:
                ServiceIntents.start((Intent) this.target);
                return;
            case 12:
                TaskController.Callback callback = (TaskController.Callback) this.target;
                callback.complete();
                return;
            // Any kind other than 11 or 12 treats target as a ScheduledFuture and cancels it;
            // passing false leaves a run already in progress uninterrupted.
            default:
                ((ScheduledFuture) this.target).cancel(false);
                return;
        }
    }

    @Override // com.facebook.appevents.internal.FileDownloadTask.Callback
    public void onComplete(File file) {
        load(file);
    }

    // FileDownloadTask.Callback.onComplete forwards here.
    public void load(File file) {
        // Each entry in the target list names one rule file to load against the model built below;
        // the list is only used once a RuleSet exists.
        List list = (List) this.target;
        Intrinsics.checkNotNullParameter(list, "$slaves");
        Intrinsics.checkNotNullParameter(file, "file");
        RuleSet rulesFromBinary = null;
        HashMap<String, Tensor> tensorsFromBinary = null;
        // Layout: 4-byte little-endian header length, JSON header of tensor shapes, then float data.
        try {
            // available() serves as the file size here, so the whole file is read into one array;
            // any exception while parsing, such as bad JSON, a missing key or a short read, is
            // caught below and leaves no tensors.
            FileInputStream fileInputStream = new FileInputStream(file);
            int available = fileInputStream.available();
            DataInputStream dataInputStream = new DataInputStream(fileInputStream);
            byte[] bytes = new byte[available];
            dataInputStream.readFully(bytes);
            dataInputStream.close();
            // Files shorter than four bytes keep tensorsFromBinary null, so no model is built and
            // no rule files follow.
            if (available >= 4) {
                ByteBuffer headerBuffer = ByteBuffer.wrap(bytes, 0, 4);
                headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
                int headerLength = headerBuffer.getInt();
                // offset first points just past the header: a header length of 20 puts the first
                // tensor's data at byte 24.
                int offset = 4 + headerLength;
                if (available >= offset) {
                    String header = new String(bytes, 4, headerLength, Charsets.UTF_8);
                    JSONObject headerJson = new JSONObject(header);
                    // org.json returns null from names() for an empty object, so an empty header
                    // throws on the next line and is caught as a failed load.
                    JSONArray names = headerJson.names();
                    int length = names.length();
                    String[] keys = new String[length];
                    for (int i = 0; i < length; i++) {
                        keys[i] = names.getString(i);
                    }
                    // Sorting the tensor names fixes the order in which float blocks are read, so
                    // the data section must store tensors in ascending name order.
                    if (length > 1) {
                        Arrays.sort(keys);
                    }
                    tensorsFromBinary = new HashMap<>();
                    for (int i = 0; i < length; i++) {
                        String key = keys[i];
                        if (key != null) {
                            JSONArray shapeJson = headerJson.getJSONArray(key);
                            int[] shape = new int[shapeJson.length()];
                            int shapeLength = shape.length;
                            // count is the product of the dimensions: shape [2, 3] gives 6 floats,
                            // 24 bytes, so a tensor starting at offset 24 ends at 48, where the
                            // next one begins.
                            int count = 1;
                            for (int j = 0; j < shapeLength; j++) {
                                shape[j] = shapeJson.getInt(j);
                                count *= shape[j];
                            }
                            int byteCount = count * 4;
                            int end = offset + byteCount;
                            // A tensor that runs past the end of the file discards every tensor
                            // read so far, not only this one.
                            if (end > available) {
                                tensorsFromBinary = null;
                                break;
                            }
                            ByteBuffer dataBuffer = ByteBuffer.wrap(bytes, offset, byteCount);
                            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            Tensor tensor = new Tensor(shape);
                            // The float view starts at offset because the buffer was wrapped
                            // there, and reads little-endian values; the Tensor's data array must
                            // hold at least count floats.
                            dataBuffer.asFloatBuffer().get(tensor.data, 0, count);
                            tensorsFromBinary.put(key, tensor);
                            offset = end;
                        }
                    }
                }
            }
        } catch (Exception e) {
            tensorsFromBinary = null;
        }
        if (tensorsFromBinary != null) {
            HashMap<String, Tensor> map = new HashMap<>();
            // Renames tensors through RuleSet.ALIASES; names absent from the table keep their own
            // name, and a name mapped to null discards the whole set.
            Map<String, String> aliases = RuleSet.ALIASES;
            for (Map.Entry<String, Tensor> entry : tensorsFromBinary.entrySet()) {
                String key = entry.getKey();
                if (((HashMap) aliases).containsKey(entry.getKey())) {
                    key = (String) ((HashMap) aliases).get(entry.getKey());
                    if (key == null) {
                        map = null;
                        break;
                    }
                }
                map.put(key, entry.getValue());
            }
            // From here on only the renamed map is used, so RuleSet sees final names and never the
            // raw header names.
            tensorsFromBinary = map;
        }
        if (tensorsFromBinary != null) {
            try {
                // A RuleSet constructor failure is swallowed and leaves rulesFromBinary null,
                // which skips every rule file.
                rulesFromBinary = new RuleSet(tensorsFromBinary, null);
            } catch (Exception e) {
            }
        }
        if (rulesFromBinary != null) {
            for (RuleDefinition.Entry ruleEntry : (List<RuleDefinition.Entry>) list) {
                // The file name joins name, version and a suffix with underscores, so name a and
                // version 3 give a_3_rule inside the ML directory.
                String ruleFileName = new StringBuilder().append(ruleEntry.name).append('_').append(ruleEntry.version).append("_rule").toString();
                String url = ruleEntry.url;
                RuleCallback ruleCallback = new RuleCallback(ruleEntry, rulesFromBinary);
                File ruleFile = new File(Utils.getMlDir(), ruleFileName);
                // A file already on disk, or an entry with no URL, is loaded at once; otherwise
                // the file is downloaded first and RuleCallback loads it when the download
                // completes.
                if (url == null || ruleFile.exists()) {
                    ruleCallback.load(ruleFile);
                } else {
                    new FileDownloadTask(url, ruleFile, ruleCallback).execute(new String[0]);
                }
            }
        }
    }

    /**
     * Kind 3 passes the result straight to a stored Kotlin function; any other kind handles an
     * image picked for the profile fragment.
     */
    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            case 3:
                Function1 resultHandler = (Function1) this.target;
                ActivityResult activityResult = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(resultHandler, "$tmp0");
                resultHandler.invoke(activityResult);
                return;
            default:
                ProfileFragment profileFragment = (ProfileFragment) this.target;
                ActivityResult pickResult = (ActivityResult) obj;
                Objects.requireNonNull(profileFragment);
                // -1 is Activity.RESULT_OK, so a cancelled pick does nothing.
                if (pickResult.getResultCode() != -1) {
                    return;
                }
                Intent intent = pickResult.getData();
                if (intent != null) {
                    Uri data = intent.getData();
                    try {
                        // Decodes the chosen image and rewrites it as a full-quality JPEG into a
                        // file the fragment creates, so the crop step works on a local copy rather
                        // than the picked URI.
                        Bitmap bitmap = profileFragment.loadBitmap(data);
                        File cropFile = profileFragment.createCropFile(profileFragment.cameraFileName);
                        if (Build.VERSION.SDK_INT >= 24) {
                            profileFragment.cameraUri = FileProvider.getUriForFile(profileFragment.requireActivity(), "com.over.user.provider", cropFile);
                        } else {
                            profileFragment.cameraUri = Uri.fromFile(cropFile);
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(cropFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.close();
                    } catch (Exception e) {
                        // A failure while decoding or writing stops before cropping; if only the
                        // write failed, cameraUri already points at the new file.
                        e.printStackTrace();
                        return;
                    }
                    // Runs only after the JPEG is fully written and closed, so the reload and the
                    // crop see the complete file.
                    profileFragment.loadBitmap(profileFragment.cameraUri);
                    profileFragment.startCrop();
                    return;
                }
                return;
        }
    }

    /**
     * Kind selects among four continuations: kind 8 and the default return a Boolean success flag,
     * kind 9 returns null, and kind 10 returns a registration string or throws.
     */
    @Override
    public Object then(Task<Object> task) throws IOException {
        boolean succeeded = false;
        switch (this.kind) {
            case 8:
                Objects.requireNonNull((CrashReportSender) this.target);
                // A failed enqueue returns false and leaves the report file on disk; only a
                // successful enqueue deletes it.
                if (!task.isSuccessful()) {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
                    return succeeded;
                }
                CrashReport crashReport = (CrashReport) task.getResult();
                CrashLogger crashLogger = CrashLogger.instance;
                crashLogger.info(StringUtils.builder("Crashlytics report successfully enqueued to DataTransport: ").append(crashReport.getReportId()).toString());
                File reportFile = crashReport.getReportFile();
                // A failed delete is only logged; the result is still true because the report was
                // enqueued.
                if (reportFile.delete()) {
                    crashLogger.info(StringUtils.builder("Deleted report file: ").append(reportFile.getPath()).toString());
                } else {
                    crashLogger.error(StringUtils.builder("Crashlytics could not delete report file: ").append(reportFile.getPath()).toString());
                }
                succeeded = true;
                return succeeded;
            case 9:
                CountDownLatch latch = (CountDownLatch) this.target;
                // Ignores the task outcome, so any completion releases threads waiting on the
                // latch.
                latch.countDown();
                return null;
            case 10:
                RegistrationClient registrationClient = (RegistrationClient) this.target;
                Objects.requireNonNull(registrationClient);
                // getResult with IOException.class rethrows a task failure of that type directly
                // instead of wrapping it.
                Bundle bundle = (Bundle) task.getResult(IOException.class);
                if (bundle == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
                // registration_id is checked first, then unregistered, and either yields the
                // returned string; only when both are missing is error examined, with RST mapped
                // to INSTANCE_ID_RESET, any other error used as the message, and no error giving
                // SERVICE_NOT_AVAILABLE.
                String registrationId = bundle.getString("registration_id");
                if (registrationId == null) {
                    registrationId = bundle.getString("unregistered");
                    if (registrationId == null) {
                        String error = bundle.getString("error");
                        if ("RST".equals(error)) {
                            throw new IOException("INSTANCE_ID_RESET");
                        }
                        if (error != null) {
                            throw new IOException(error);
                        }
                        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                }
                return registrationId;
            default:
                RemoteConfigValues remoteConfigValues = (RemoteConfigValues) this.target;
                Objects.requireNonNull(remoteConfigValues);
                // On success the fetched cache is reset to an already-completed empty task and its
                // backing file deleted, clearing it in memory and on disk; each change is made
                // while holding that object's own monitor.
                if (task.isSuccessful()) {
                    ConfigCacheClient configCache = remoteConfigValues.fetchedCache;
                    synchronized (configCache) {
                        configCache.pendingTask = Tasks.forResult(null);
                    }
                    ConfigStorageClient configFile = configCache.storage;
                    synchronized (configFile) {
                        configFile.context.deleteFile(configFile.fileName);
                    }
                    if (task.getResult() != null) {
                        JSONArray experiments = ((ConfigContainer) task.getResult()).experiments;
                        // Experiments are pushed only when an A/B testing component is present; a
                        // parse or update error is logged and still counts as success.
                        if (remoteConfigValues.firebaseAbt != null) {
                            try {
                                List<Map<String, String>> experimentMaps = RemoteConfigValues.parseJsonMaps(experiments);
                                remoteConfigValues.firebaseAbt.updateExperiments(experimentMaps);
                            } catch (JSONException e) {
                                Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);
                            } catch (AbtException e) {
                                Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e);
                            }
                        }
                    } else {
                        Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
                    }
                    succeeded = true;
                }
                return succeeded;
        }
    }

    /**
     * Ignores kind and forwards every event to the analytics object held by the wrapped bridge.
     */
    @Override
    public void logEvent(String str, Bundle bundle) {
        ((AnalyticsBridge) this.target).analytics.logEvent(str, bundle);
    }

    @Override // com.google.android.datatransport.runtime.retries.Function
    public Object apply(Object obj) throws IOException {
        return sendRequest(obj);
    }

    /**
     * Posts one DataTransport batch and turns the outcome into a Response of status code, optional
     * redirect URL and wait time; errors while sending the body become synthetic codes, while
     * errors after it propagate to the caller.
     */
    public Object sendRequest(Object obj) throws IOException {
        TransportBackend transportBackend = (TransportBackend) this.target;
        TransportBackend.Request request = (TransportBackend.Request) obj;
        Objects.requireNonNull(transportBackend);
        Logger.logInfo("CctTransportBackend", "Making request to: %s", request.url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend's own setting.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(transportBackend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed automatically; 301, 302 and 307 are returned with the
        // Location URL so the caller can resend the request there.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
        // The body is sent as gzip-compressed JSON, and a gzipped reply is accepted.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.apiKey;
        // The API key header is added only when the request carries one.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Closing both streams writes the gzip trailer before the response is read.
        try (OutputStream output = httpURLConnection.getOutputStream();
             GZIPOutputStream gzipOutput = new GZIPOutputStream(output)) {
            transportBackend.encoder.encode(request.payload, new BufferedWriter(new OutputStreamWriter(gzipOutput)));
        } catch (ConnectException | UnknownHostException e) {
            // ConnectException and UnknownHostException are IOExceptions, so they must be caught
            // first to map to 500 rather than 400.
            Logger.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new TransportBackend.Response(500, null, 0L);
        } catch (EncodingException | IOException e) {
            Logger.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new TransportBackend.Response(400, null, 0L);
        }
        // getResponseCode and the reads below sit outside those catches, so their IOExceptions
        // propagate out of apply.
        int responseCode = httpURLConnection.getResponseCode();
        Logger.logInfo("CctTransportBackend", "Status Code: %d", Integer.valueOf(responseCode));
        Logger.logDebug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        Logger.logDebug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Any code other than the three redirects and 200 comes back with no URL and zero wait.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new TransportBackend.Response(responseCode, null, 0L);
            }
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                // Only a 200 reply is parsed; its body is unzipped when the server reports gzip,
                // and the next-request wait in milliseconds is returned.
                long waitMillis = LogResponse.fromJson(new BufferedReader(new InputStreamReader(responseStream))).getNextRequestWaitMillis();
                return new TransportBackend.Response(responseCode, null, waitMillis);
            }
        }
        String headerField = httpURLConnection.getHeaderField("Location");
        return new TransportBackend.Response(responseCode, new URL(headerField), 0L);
    }

    /**
     * Turns an IME content commit into a ContentInfoCompat and offers it to the wrapped view;
     * returns true only when the view consumes all of it.
     */
    public boolean commitContent(InputContentInfoCompat inputContentWrapper, int i, Bundle bundle) {
        ContentInfoCompat.Builder compatBuilder;
        View view = (View) this.target;
        // Flag bit 1 asks for a read permission grant, which exists only from API 25; if the grant
        // fails, the commit is refused with false.
        if (Build.VERSION.SDK_INT >= 25 && (i & 1) != 0) {
            try {
                inputContentWrapper.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) inputContentWrapper.unwrap();
            // The extras are copied rather than changed in place, and the platform
            // InputContentInfo is added so receivers can reach it under that key.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        // The clip holds one item, the content URI, with the description supplied by the IME.
        ClipData clipData = new ClipData(inputContentWrapper.getDescription(), new ClipData.Item(inputContentWrapper.getContentUri()));
        if (Build.VERSION.SDK_INT >= 31) {
            compatBuilder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        } else {
            compatBuilder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        }
        compatBuilder.setLinkUri(inputContentWrapper.getLinkUri());
        compatBuilder.setExtras(bundle);
        // performReceiveContent returns whatever the view did not consume, so null means
        // everything was accepted.
        return ViewCompat.performReceiveContent(view, compatBuilder.build()) == null;
    }

    /**
     * Each kind parses a Volley string reply for one screen; most read etat and treat "1" as
     * success, and each case catches its own JSON errors. Toast duration 1 is LENGTH_LONG and 0 is
     * LENGTH_SHORT.
     */
    @Override
    public void onResponse(Object obj) {
        String str = (String) obj;
        switch (this.kind) {
            case 16:
                EndDetailsActivity.OrderIdTask orderIdTask = (EndDetailsActivity.OrderIdTask) this.target;
                Objects.requireNonNull(orderIdTask);
                try {
                    // Progress is dismissed before parsing, so it closes whether the reply
                    // succeeds or fails.
                    AppPrefs.dismissProgress();
                    JSONObject message = new JSONObject(str).getJSONObject("msg");
                    if (message.getString("etat").equals("1")) {
                        // The order id is stored on the activity before startPayment, which runs
                        // only on success; other etat values show the booking error in a long
                        // toast.
                        orderIdTask.activity.orderId = message.getString("orderid");
                        EndDetailsActivity.startPayment(orderIdTask.activity);
                    } else {
                        Toast.makeText(orderIdTask.activity.getApplicationContext(), orderIdTask.activity.getResources().getString(R.string.an_error_occurred_while_sending_your_booking), 1).show();
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(orderIdTask.activity.getApplicationContext(), StringUtils.builder("").append(e.getLocalizedMessage()).toString(), 1).show();
                    return;
                }
            case 17:
                EndDetailsActivity.SetRequestTask setRequestTask = (EndDetailsActivity.SetRequestTask) this.target;
                Objects.requireNonNull(setRequestTask);
                try {
                    AppPrefs.dismissProgress();
                    JSONObject message = new JSONObject(str).getJSONObject("msg");
                    if (message.getString("etat").equals("1")) {
                        // The server id gets a # prefix before it is passed to the thank-you
                        // screen as booking_id.
                        String bookingId = "#" + message.getString("id");
                        EndDetailsActivity endDetailsActivity = setRequestTask.activity;
                        Objects.requireNonNull(endDetailsActivity);
                        Intent intent = new Intent(endDetailsActivity, ThankyouActivity.class);
                        intent.putExtra("booking_id", bookingId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The setFlags pair above keeps only CLEAR_TOP; a new, cleared task keeps Back out of the booking.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        endDetailsActivity.finish();
                        endDetailsActivity.startActivity(intent);
                    } else {
                        Toast.makeText(setRequestTask.activity.getApplicationContext(), setRequestTask.activity.getResources().getString(R.string.an_error_occurred_while_sending_your_booking), 1).show();
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(setRequestTask.activity.getApplicationContext(), StringUtils.builder("").append(e.getLocalizedMessage()).toString(), 1).show();
                    return;
                }
            case 18:
                SelectPlanActivity.VehicleTypesTask vehicleTypesTask = (SelectPlanActivity.VehicleTypesTask) this.target;
                Objects.requireNonNull(vehicleTypesTask);
                try {
                    // The list is emptied before parsing, so an unsuccessful reply leaves it
                    // empty; the adapter is notified only after every row has been added.
                    vehicleTypesTask.activity.vehicleTypes.clear();
                    JSONObject message = new JSONObject(str).getJSONObject("msg");
                    if (message.getString("etat").equals("1")) {
                        String imagePath = message.getString("imgpath");
                        JSONArray types = message.getJSONArray("arr");
                        for (int i = 0; i < types.length(); i++) {
                            JSONObject type = types.getJSONObject(i);
                            // Every row shares the message's imgpath; a row missing any listed key
                            // throws and ends the loop, keeping the rows added before it.
                            vehicleTypesTask.activity.vehicleTypes.add(new VehicleType(type.getInt("id"), type.getString("libelle"), type.getString("prix"), type.getString("base_price"), type.getString("image"), imagePath));
                        }
                        vehicleTypesTask.activity.vehicleTypeAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 19:
                MainActivity mainActivity = (MainActivity) this.target;
                Objects.requireNonNull(mainActivity);
                try {
                    AppPrefs.dismissProgress();
                    JSONObject response = new JSONObject(str);
                    // etat is read as an int here, unlike the string comparison in the other
                    // cases.
                    if (response.getInt("etat") == 1) {
                        String appVersion = response.getString("app_version");
                        // The installed version is fixed at 3.8 in this comparison: a server value
                        // of 3.9 shows the update dialog, 3.8 or lower does nothing, and a
                        // non-numeric value is caught as NumberFormatException.
                        if (appVersion != null && Float.parseFloat("3.8") < Float.parseFloat(appVersion)) {
                            mainActivity.showUpdateDialog();
                            return;
                        }
                        return;
                    }
                    return;
                } catch (JSONException | NumberFormatException e) {
                    AppPrefs.dismissProgress();
                    e.printStackTrace();
                    return;
                }
            case 20:
                PaymentDetailActivity.PaymentInvoiceTask paymentInvoiceTask = (PaymentDetailActivity.PaymentInvoiceTask) this.target;
                Objects.requireNonNull(paymentInvoiceTask);
                try {
                    JSONObject response = new JSONObject(str);
                    if (response.getString("etat").equals("1")) {
                        String html = response.getString("msg");
                        Log.e("HTML", html);
                        PdfGenerator pdfGenerator;
                        // The PDF generator is created once and shared, with the class lock
                        // ensuring concurrent callers get the same instance.
                        synchronized (PdfGenerator.class) {
                            if (PdfGenerator.instance == null) {
                                PdfGenerator.instance = new PdfGenerator();
                            }
                            pdfGenerator = PdfGenerator.instance;
                        }
                        String fileName = "Over-" + paymentInvoiceTask.activity.booking_id + ".pdf";
                        // The invoice goes to the public Downloads folder under a name built from
                        // booking_id; a file already there is deleted first, so generate writes a
                        // fresh one.
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                        pdfGenerator.generate(paymentInvoiceTask.activity.context, html, file);
                    } else {
                        // Any etat other than "1" shows a fixed message; progress is dismissed
                        // after either branch.
                        DialogUtils.showMessage(paymentInvoiceTask.activity.context, "Invoice can not be download");
                    }
                    AppPrefs.dismissProgress();
                    return;
                } catch (JSONException e) {
                    AppPrefs.dismissProgress();
                    e.printStackTrace();
                    DialogUtils.showMessage(paymentInvoiceTask.activity.context, e.getLocalizedMessage());
                    return;
                }
            case 21:
                PaymentDetailActivity.PaymentDetailTask paymentDetailTask = (PaymentDetailActivity.PaymentDetailTask) this.target;
                Objects.requireNonNull(paymentDetailTask);
                JSONObject paymentDetail = null;
                try {
                    AppPrefs.dismissProgress();
                    JSONObject response = new JSONObject(str);
                    // msg is read as an array before etat is checked, so a reply whose msg is not
                    // an array fails here; when several entries exist, only the last is kept.
                    JSONArray details = response.getJSONArray("msg");
                    if (response.getString("etat").equals("1")) {
                        for (int i = 0; i < details.length(); i++) {
                            paymentDetail = details.getJSONObject(i);
                        }
                    }
                } catch (JSONException e) {
                    AppPrefs.dismissProgress();
                    e.printStackTrace();
                }
                // Runs on every path, so the activity receives null when etat is not "1", the
                // array is empty or parsing failed.
                PaymentDetailActivity.showPaymentDetail(paymentDetailTask.activity, paymentDetail);
                return;
            default:
                // Default kind: handles the profile update reply for the fragment held by the task
                // in target.
                ProfileFragment.UpdateProfileTask updateProfileTask = (ProfileFragment.UpdateProfileTask) this.target;
                Objects.requireNonNull(updateProfileTask);
                try {
                    AppPrefs.dismissProgress();
                    JSONObject response = new JSONObject(str);
                    JSONObject message = response.getJSONObject("msg");
                    String state = message.getString("etat");
                    if (state.equals("1")) {
                        JSONObject user = response.getJSONObject("user");
                        // Preferences are saved only when user_cat is not conducteur; a conducteur
                        // reply saves nothing and shows nothing.
                        if (!user.getString("user_cat").equals("conducteur")) {
                            ProfileFragment profileFragment = updateProfileTask.fragment;
                            String userId = user.getString("id");
                            String lastName = user.getString("nom");
                            String firstName = user.getString("prenom");
                            String phone = user.getString("phone");
                            String email = user.getString("email");
                            // Reads whose results are discarded still matter: getString throws
                            // JSONException for a missing key, so any absent field aborts before a
                            // single preference is saved.
                            user.getString("statut");
                            String loginType = user.getString("login_type");
                            String notify = user.getString("tonotify");
                            user.getString("device_id");
                            user.getString("fcm_id");
                            user.getString("creer");
                            user.getString("modifier");
                            String photoPath = user.getString("photo_path");
                            String userCategory = user.getString("user_cat");
                            user.getString("currency");
                            String country = user.getString("country");
                            String role = user.getString("role");
                            Objects.requireNonNull(profileFragment);
                            AppPrefs.saveLastName(lastName, profileFragment.context);
                            AppPrefs.saveFirstName(firstName, profileFragment.context);
                            AppPrefs.savePhone(phone, profileFragment.context);
                            AppPrefs.saveEmail(email, profileFragment.context);
                            AppPrefs.saveUserId(userId, profileFragment.context);
                            AppPrefs.saveLoginType(loginType, profileFragment.context);
                            // saveName receives the last name, and address, FCM id, city, state,
                            // zip and district are all stored as empty strings.
                            AppPrefs.saveName(lastName, profileFragment.context);
                            AppPrefs.saveUserCategory(userCategory, profileFragment.context);
                            AppPrefs.saveAddress("", profileFragment.context);
                            AppPrefs.saveFcmId("", profileFragment.context);
                            AppPrefs.setLoggedIn(profileFragment.context);
                            AppPrefs.savePhotoPath(photoPath, profileFragment.context);
                            AppPrefs.saveCity("", profileFragment.context);
                            AppPrefs.saveState("", profileFragment.context);
                            AppPrefs.saveZip("", profileFragment.context);
                            AppPrefs.saveDistrict("", profileFragment.context);
                            AppPrefs.saveCountry(country, profileFragment.context);
                            // tonotify is stored as true only for the exact string yes; anything
                            // else, including Yes, becomes false.
                            AppPrefs.saveNotify(notify.equals("yes") ? Boolean.TRUE : Boolean.FALSE, profileFragment.context);
                            AppPrefs.saveRole(role, profileFragment.context);
                            AppPrefs.saveGst(user.getString("gst"), updateProfileTask.fragment.context);
                            Context context = updateProfileTask.fragment.context;
                            // The layout is assigned to the static field before showSuccess runs,
                            // and the toast is then built from that same layout; duration 0 is
                            // LENGTH_SHORT.
                            DialogUtils.toastLayout = LayoutInflater.from(context).inflate(R.layout.toast_ok, null);
                            DialogUtils.showSuccess("Profile updated successfully.");
                            Toast toast = new Toast(context);
                            DialogUtils.toast = toast;
                            toast.setView(DialogUtils.toastLayout);
                            DialogUtils.toast.setDuration(0);
                            DialogUtils.toast.show();
                            return;
                        }
                        return;
                    }
                    // An etat of "0" shows the server's inner msg text in an alert; any other
                    // value is ignored silently.
                    if (state.equals("0")) {
                        String errorMessage = message.getString("msg");
                        DialogUtils.showAlert(updateProfileTask.fragment.context, errorMessage);
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    AppPrefs.dismissProgress();
                    e.printStackTrace();
                    return;
                }
        }
    }

    /**
     * Ignores kind and treats target as the fragment's delete-account task, showing the Volley
     * error text in a short toast and then closing the progress indicator.
     */
    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError networkError) {
        Toast.makeText(((ProfileFragment.DeleteAccountTask) this.target).fragment.context, networkError.getLocalizedMessage(), 0).show();
        AppPrefs.dismissProgress();
    }
}
