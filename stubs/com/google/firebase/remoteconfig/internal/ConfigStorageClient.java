// Stands in for Firebase Remote Config's ConfigStorageClient (com.google.firebase:firebase-config is not served): one JSON file in the app's files dir.
package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStorageClient {
    public final Context context;
    public final String fileName;

    public ConfigStorageClient(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public synchronized Void write(ConfigContainer container) throws IOException {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(container.toString().getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /** Returns the stored container, or null when the file is missing or unreadable. */
    public synchronized ConfigContainer read() {
        try (FileInputStream in = context.openFileInput(fileName)) {
            byte[] bytes = new byte[in.available()];
            int n = in.read(bytes, 0, bytes.length);
            return ConfigContainer.fromJson(new JSONObject(new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8)));
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
