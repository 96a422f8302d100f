package app.features;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;

/**
 * Error listener of the background requests started by TaskRunner: hides the progress dialog
 * and logs the error.
 */
public class ErrorListener implements Response.ErrorListener {
    public static final ErrorListener instance = new ErrorListener();

    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.dismissProgress();
        Log.e("TaskRunner", "Request failed: " + error);
    }
}
