// Stands in for Firebase Remote Config's ConfigGetParameterHandler (com.google.firebase:firebase-config is not served).
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.common.util.BiConsumer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;

public class ConfigGetParameterHandler {
    public final Set<BiConsumer<String, ConfigContainer>> listeners = new HashSet<>();
    public final Executor executor;
    public final ConfigCacheClient activatedConfigsCache;
    public final ConfigCacheClient defaultConfigsCache;

    public ConfigGetParameterHandler(Executor executor, ConfigCacheClient activatedConfigsCache, ConfigCacheClient defaultConfigsCache) {
        this.executor = executor;
        this.activatedConfigsCache = activatedConfigsCache;
        this.defaultConfigsCache = defaultConfigsCache;
    }

    public void addListener(BiConsumer<String, ConfigContainer> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static Set<String> getKeysFromCache(ConfigCacheClient cache) {
        Set<String> keys = new HashSet<>();
        ConfigContainer container = getConfigsFromCache(cache);
        if (container == null) {
            return keys;
        }
        Iterator<String> it = container.configsJson.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        return keys;
    }

    public static ConfigContainer getConfigsFromCache(ConfigCacheClient cache) {
        return cache.getBlocking();
    }
}
