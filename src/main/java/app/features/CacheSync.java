package app.features;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import java.io.File;

import common.AppPrefs;

/**
 * TaskRunner id 10: removes cached files older than a day from the app's cache directory.
 */
public class CacheSync {
    public static final long MAX_AGE_MS = DateUtils.DAY_IN_MILLIS;
    public static Context context;

    public static class SyncTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            int removed = 0;
            File[] files = context == null ? null : context.getCacheDir().listFiles();
            if (files != null) {
                long now = System.currentTimeMillis();
                for (File file : files) {
                    if (file.isFile() && now - file.lastModified() > MAX_AGE_MS && file.delete()) {
                        removed++;
                    }
                }
            }
            return removed;
        }

        @Override
        protected void onPostExecute(Integer removed) {
            AppPrefs.dismissProgress();
        }
    }
}
