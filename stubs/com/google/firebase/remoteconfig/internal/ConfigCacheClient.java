// Stands in for Firebase Remote Config's ConfigCacheClient (com.google.firebase:firebase-config is not served): an in-memory task over a ConfigStorageClient.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class ConfigCacheClient {
    public Task<ConfigContainer> pendingTask;
    public final ConfigStorageClient storage;

    public ConfigCacheClient(ConfigStorageClient storage) {
        this.storage = storage;
    }

    /** Writes the container to storage and makes it the cached value. */
    public synchronized Task<ConfigContainer> put(ConfigContainer container) {
        try {
            // Writes on the calling thread; the real client writes on its executor.
            storage.write(container);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        pendingTask = Tasks.forResult(container);
        return pendingTask;
    }

    /** The cached container; reads storage when nothing (or a failure) is cached. May be null. */
    public synchronized ConfigContainer getBlocking() {
        if (pendingTask == null || (pendingTask.isComplete() && !pendingTask.isSuccessful())) {
            pendingTask = Tasks.forResult(storage.read());
        }
        return pendingTask.getResult();
    }
}
