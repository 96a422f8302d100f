package com.jalnoto.over.Booking;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Network errors are ignored here, so a failed driver request leaves the screen as it was.
 */
public class SelectOverErrorListener implements Response.ErrorListener {
    public SelectOverErrorListener(SelectOverActivity.DriverListTask owner) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
