package app.remoteconfig;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigValues {

    public final v9.a_2 activatedCache;
    public final v9.a_2 defaultsCache;
    public final v9.a_2 fetchedCache;
    public final Executor executor;
    public final z8.f installations;
    public final v9.d_2 store;
    public final com.google.firebase.remoteconfig.internal.a_2 metadataClient;
    public final com.google.firebase.remoteconfig.internal.b_2 handler;
    public final s7.c_2 settings;
    public RemoteConfigValues(Context context, r7.f firebaseApp, z8.f firebaseInstallations, s7.c_2 frpc, Executor executor, v9.a_2 activatedRemoteConfigCache, v9.a_2 defaultRemoteConfigcache, v9.a_2 fetchedRemoteConfigCache, com.google.firebase.remoteconfig.internal.a_2 metadataClient, v9.d_2 configStore, com.google.firebase.remoteconfig.internal.b_2 configHandler) {
        installations = firebaseInstallations;
        settings = frpc;
        this.executor = executor;
        this.activatedCache = activatedRemoteConfigCache;
        this.defaultsCache = defaultRemoteConfigcache;
        this.fetchedCache = fetchedRemoteConfigCache;
        this.metadataClient = metadataClient;
        store = configStore;
        handler = configHandler;
    }

    /**
     * Turns each JSON object in the array into a flat string map, one map per element, in array
     * order. Non-string values are converted through getString; a non-object element throws
     * JSONException.
     */
    public static List<Map<String, String>> parseJsonMaps(JSONArray jsonArray)
            throws JSONException {
        List<Map<String, String>> entries = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Map<String, String> entryMap = new HashMap<>();
            JSONObject jsonEntry = jsonArray.getJSONObject(i);
            Iterator<?> jsonEntryKeys = jsonEntry.keys();
            while (jsonEntryKeys.hasNext()) {
                String key = (String) jsonEntryKeys.next();
                entryMap.put(key, jsonEntry.getString(key));
            }
            entries.add(entryMap);
        }
        return entries;
    }



    /**
     * Builds a value for every key found in the activated or defaults cache. Activated values win
     * over defaults; a key present in neither gets an empty string with source 0.
     */
    public Map<String, ConfigValue> getAll() {
        v9.d_2 store = this.store;
        Set<String> allKeys = new HashSet<>();
        // A HashSet merges the two key sets, so a key present in both caches is looked up once.
        allKeys.addAll(v9.d_2.b(store.c));
        allKeys.addAll(v9.d_2.b(store.d));

        Map<String, ConfigValue> allValues = new HashMap<>();
        for (String key : allKeys) {
            v9.f value = null;
            String defaultValueString = null;
            String activatedValueString = null;
            {
                v9.b_2 activatedCache = v9.d_2.a(store.c);
                if (activatedCache != null) {
                    try {
                        // A missing key throws JSONException and leaves the string null, so the
                        // lookup falls through to the defaults.
                        activatedValueString = activatedCache.b.getString(key);
                    } catch (JSONException e) {
                        // ignore, not an exception to log.
                    }
                }
            }
            if (activatedValueString != null) {
                // Now that the value is activated, update the listeners.
                v9.b_2 newValue = v9.d_2.a(store.c);
                if (newValue != null) {
                    // Holding the listener list's lock keeps it from changing while callbacks are
                    // queued; the callbacks themselves run later on store.b.
                    synchronized (store.a) {
                        for (e5.b_2<String, v9.b_2>
                                callback : store.a) {
                            store.b.execute(
                                    new androidx.emoji2.text.f(callback, key, newValue, 5));
                        }
                    }
                }
                // The second argument records where the value came from: 2 for activated, 1 for
                // default, 0 for neither.
                value = new  v9.f(activatedValueString, 2);
                allValues.put(key, value);
                continue;
            }
            {
                v9.b_2 defaultsCache = v9.d_2.a(store.d);
                if (defaultsCache != null) {
                    try {
                        defaultValueString = defaultsCache.b.getString(key);
                    } catch (JSONException e) {
                        // ignore, not an exception to log.
                    }
                }
            }
            if (defaultValueString != null) {
                value = new  v9.f(defaultValueString, 1);
                allValues.put(key, value);
                continue;
            }

            Log.w(
                    "FirebaseRemoteConfig",
                    String.format(
                            "No value of type '%s' exists for parameter key '%s'.",
                            "FirebaseRemoteConfigValue",
                            key));
            // Falls back to an empty string rather than null, so callers always get a ConfigValue
            // for every listed key.
            value = new  v9.f("", 0);
            allValues.put(key, value);
        }
        return allValues;
    }
}
