// Stands in for the Facebook SDK's AppEventStore file writer (private in the served facebook-core): appends event batches to one JSON file.
package app.tasks;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.AppContextHolder;

public final class EventWriter {
    public static final String FILE_NAME = "AppEventsLogger.persistedevents.json";

    private EventWriter() {
    }

    public static Batch newBatch() {
        return new Batch();
    }

    public static File file() {
        return new File(AppContextHolder.getContext().getFilesDir(), FILE_NAME);
    }

    /** Adds the batch's events to those already on disk. */
    public static synchronized void commit(Batch batch) {
        File file = file();
        JSONObject stored = read(file);
        try {
            for (Map.Entry<String, List<String>> entry : batch.events.entrySet()) {
                JSONArray array = stored.optJSONArray(entry.getKey());
                if (array == null) {
                    array = new JSONArray();
                    stored.put(entry.getKey(), array);
                }
                for (String event : entry.getValue()) {
                    array.put(event);
                }
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(stored.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | IOException e) {
            android.util.Log.e("EventWriter", "Could not persist events", e);
        }
    }

    /** The events on disk per action; empty when there is no file. */
    public static synchronized JSONObject read(File file) {
        if (!file.exists()) {
            return new JSONObject();
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = in.read(bytes);
            return new JSONObject(new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    public static final class Batch {
        final Map<String, List<String>> events = new LinkedHashMap<>();

        public void add(String action, List<String> actionEvents) {
            List<String> existing = events.get(action);
            if (existing == null) {
                events.put(action, new java.util.ArrayList<>(actionEvents));
            } else {
                existing.addAll(actionEvents);
            }
        }
    }
}
