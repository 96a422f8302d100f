/*
 * On a failed wallet-balance fetch from the invoice screen, dismisses progress and leaves the
 * wallet views as they were.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;

public class InvoiceAmountErrorListener implements Response.ErrorListener {
    public InvoiceAmountErrorListener(InvoiceActivity.WalletFetchTask walletFetchTask) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.dismissProgress();
    }
}
