/*
 * Volley error callback that only dismisses the progress indicator shown through AppPrefs and
 * gives the user no message.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;

public class InvoiceDetailErrorListener implements Response.ErrorListener {
    public InvoiceDetailErrorListener(InvoiceActivity.PaymentRequestTask paymentRequestTask) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.hideProgress();
    }
}
