/*
 * Handles a failed cancel-ride request by hiding the shared loader only, with no message to the
 * user and no list change.
 */
package app.driver;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;

public class CancelRideErrorListener implements Response.ErrorListener {
    public CancelRideErrorListener(RideAdapter.CancelRideTask task) {
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.hideLoader();
    }
}
