package app.features;

import android.content.Context;
import android.os.AsyncTask;

import app.tasks.FlushReason;

import app.tasks.EventQueue;
import common.AppPrefs;

/**
 * TaskRunner ids 11 and 12: flushes the queued events now instead of waiting for the timer.
 */
public class SyncTasks {
    public static Context context;

    public static class SyncTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            EventQueue.flush(FlushReason.EXPLICIT);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            AppPrefs.dismissProgress();
        }
    }
}
