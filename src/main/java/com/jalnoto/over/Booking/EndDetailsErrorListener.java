package com.jalnoto.over.Booking;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;

/**
 * On failure it only dismisses the shared progress dialog; nothing is shown to the user.
 */
public class EndDetailsErrorListener implements Response.ErrorListener {
    public EndDetailsErrorListener(EndDetailsActivity.SetRequestTask owner) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.dismissProgress();

    }
}
