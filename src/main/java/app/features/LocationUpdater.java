package app.features;

import android.content.Context;
import android.os.AsyncTask;

import common.AppPrefs;

/**
 * TaskRunner id 16: saves the current LocationState position as the last known one.
 */
public class LocationUpdater {
    public static final String PREFS = "location_state";
    public static Context context;

    public static class SyncTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            if (context == null || LocationState.location == null) {
                return false;
            }
            LocationState.latitude = LocationState.location.getLatitude();
            LocationState.longitude = LocationState.location.getLongitude();
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("latitude", String.valueOf(LocationState.latitude))
                    .putString("longitude", String.valueOf(LocationState.longitude))
                    .commit();
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            AppPrefs.dismissProgress();
        }
    }
}
