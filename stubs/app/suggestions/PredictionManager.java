// Stands in for the Facebook SDK's SuggestedEventsManager (its state is private in the served facebook-core): the events it predicts for.
package app.suggestions;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PredictionManager {
    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static final Set<String> pendingEvents = Collections.synchronizedSet(new LinkedHashSet<>());
    public static final Set<String> pendingRules = Collections.synchronizedSet(new LinkedHashSet<>());
    public static final Set<String> trackedActivities = Collections.synchronizedSet(new LinkedHashSet<>());

    private PredictionManager() {
    }

    /** Reads the setting JSON: "production_events" and "eligible_for_prediction_events" lists. */
    public static void setup(String setting) {
        try {
            JSONObject json = new JSONObject(setting);
            addAll(json.optJSONArray("production_events"), pendingEvents);
            addAll(json.optJSONArray("eligible_for_prediction_events"), pendingRules);
        } catch (JSONException e) {
            // A setting that is not JSON leaves both sets as they were.
        }
    }

    private static void addAll(JSONArray array, Set<String> target) throws JSONException {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            target.add(array.getString(i));
        }
    }

    /** Starts predicting on this activity's views (records it as tracked). */
    public static void showPrediction(Activity activity) {
        // Only the class name is recorded; the SDK's manager observes the activity's views.
        trackedActivities.add(activity.getClass().getName());
    }
}
