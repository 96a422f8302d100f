/*
 * When creating the wallet payment order fails, only progress is dismissed; no message is shown
 * and checkout does not start.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;

public class WalletBookingErrorListener implements Response.ErrorListener {
    public WalletBookingErrorListener(WalletActivity.RazorpayOrderTask walletTask) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.dismissProgress();
    }
}
