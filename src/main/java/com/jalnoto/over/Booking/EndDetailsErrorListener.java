package com.jalnoto.over.Booking;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;
import com.over.user.R;

/**
 * On failure it dismisses the shared progress dialog and tells the user the booking was not sent.
 */
public class EndDetailsErrorListener implements Response.ErrorListener {
    public final EndDetailsActivity.SetRequestTask owner;

    public EndDetailsErrorListener(EndDetailsActivity.SetRequestTask owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.dismissProgress();
        Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.an_error_occurred_while_sending_your_booking), Toast.LENGTH_LONG).show();

    }
}
