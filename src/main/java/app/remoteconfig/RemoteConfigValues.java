/*
 * Reads remote config values from the caches held by a ConfigGetParameterHandler. getAll takes
 * every key found in the activated or defaults cache and resolves each one in order: an activated
 * value wins and is tagged remote, then a default value tagged default, and otherwise an empty
 * static value with a logged warning. For each activated key it also queues every registered
 * listener on the handler's executor with that key and the activated container. parseJsonMaps is a
 * separate static helper that turns a JSON array of objects into a list of string maps.
 */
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

import com.google.android.gms.common.util.BiConsumer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.abt.FirebaseABTesting;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;
import com.google.firebase.remoteconfig.internal.FirebaseRemoteConfigValueImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigValues {

    public final ConfigCacheClient activatedCache;
    public final ConfigCacheClient defaultsCache;
    public final ConfigCacheClient fetchedCache;
    public final Executor executor;
    public final FirebaseInstallationsApi installations;
    public final ConfigGetParameterHandler store;
    public final ConfigFetchHandler fetchHandler;
    public final ConfigMetadataClient metadataClient;
    public final FirebaseABTesting firebaseAbt;
    /**
     * The constructor only stores its collaborators; nothing is fetched or read here.
     */
    public RemoteConfigValues(Context context, FirebaseApp firebaseApp, FirebaseInstallationsApi firebaseInstallations, FirebaseABTesting firebaseAbt, Executor executor, ConfigCacheClient activatedRemoteConfigCache, ConfigCacheClient defaultRemoteConfigcache, ConfigCacheClient fetchedRemoteConfigCache, ConfigFetchHandler fetchHandler, ConfigGetParameterHandler configStore, ConfigMetadataClient metadataClient) {
        installations = firebaseInstallations;
        this.firebaseAbt = firebaseAbt;
        this.executor = executor;
        this.activatedCache = activatedRemoteConfigCache;
        this.defaultsCache = defaultRemoteConfigcache;
        this.fetchedCache = fetchedRemoteConfigCache;
        this.fetchHandler = fetchHandler;
        store = configStore;
        this.metadataClient = metadataClient;
    }

    /**
     * Each array element must be a JSON object, or getJSONObject throws JSONException. Each of its
     * keys maps to getString of its value, and the list keeps array order. For example,
     * [{"a":"1"},{"b":"2"}] gives two maps, {a=1} and {b=2}, and an empty array gives an empty
     * list.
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



    public Map<String, ConfigValue> getAll() {
        // Using a set means a key present in both caches is resolved only once. The result is a
        // HashMap, so its order is not defined.
        Set<String> allKeys = new HashSet<>();
        allKeys.addAll(ConfigGetParameterHandler.getKeysFromCache(store.activatedConfigsCache));
        allKeys.addAll(ConfigGetParameterHandler.getKeysFromCache(store.defaultConfigsCache));

        Map<String, ConfigValue> allValues = new HashMap<>();
        for (String key : allKeys) {
            FirebaseRemoteConfigValueImpl value = null;
            String defaultValueString = null;
            String activatedValueString = null;
            {
                // The activated container is looked up again for each key, so the cache can change
                // between keys.
                ConfigContainer activatedCache = ConfigGetParameterHandler.getConfigsFromCache(store.activatedConfigsCache);
                if (activatedCache != null) {
                    try {
                        // getString throws when the key is absent, which leaves
                        // activatedValueString null and falls through to the defaults.
                        activatedValueString = activatedCache.configsJson.getString(key);
                    } catch (JSONException e) {
                        // ignore, not an exception to log.
                    }
                }
            }
            if (activatedValueString != null) {
                // Now that the value is activated, update the listeners.
                ConfigContainer newValue = ConfigGetParameterHandler.getConfigsFromCache(store.activatedConfigsCache);
                if (newValue != null) {
                    // Holding the listener list's lock keeps it from changing while callbacks are
                    // queued; the callbacks themselves run later on store.executor.
                    synchronized (store.listeners) {
                        // This runs for every activated key on every getAll call, so each listener
                        // gets one callback per such key.
                        for (BiConsumer<String, ConfigContainer>
                                callback : store.listeners) {
                            store.executor.execute(
                                    () -> callback.accept(key, newValue));
                        }
                    }
                }
                // For example, a key with "1" activated and "0" as its default resolves to "1"
                // with the remote source.
                value = new FirebaseRemoteConfigValueImpl(activatedValueString, FirebaseRemoteConfigValueImpl.VALUE_SOURCE_REMOTE);
                allValues.put(key, value);
                // The continue skips the defaults lookup, so a default never overrides an
                // activated value.
                continue;
            }
            {
                ConfigContainer defaultsCache = ConfigGetParameterHandler.getConfigsFromCache(store.defaultConfigsCache);
                if (defaultsCache != null) {
                    try {
                        defaultValueString = defaultsCache.configsJson.getString(key);
                    } catch (JSONException e) {
                        // ignore, not an exception to log.
                    }
                }
            }
            // Reached only when there is no activated value, so a key with only a default of "x"
            // resolves to "x" with the default source.
            if (defaultValueString != null) {
                value = new FirebaseRemoteConfigValueImpl(defaultValueString, FirebaseRemoteConfigValueImpl.VALUE_SOURCE_DEFAULT);
                allValues.put(key, value);
                continue;
            }

            Log.w(
                    "FirebaseRemoteConfig",
                    String.format(
                            "No value of type '%s' exists for parameter key '%s'.",
                            "FirebaseRemoteConfigValue",
                            key));
            // Last case: the key was listed, but neither cache returned a string for it, so an
            // empty string with the static source is returned.
            value = new FirebaseRemoteConfigValueImpl("", FirebaseRemoteConfigValueImpl.VALUE_SOURCE_STATIC);
            allValues.put(key, value);
        }
        return allValues;
    }
}
