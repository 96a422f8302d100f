/*
 * Volley error callback for a CashPayTask request that only dismisses the progress indicator shown
 * through AppPrefs and shows no message.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;

public class InvoicePaymentErrorListener implements Response.ErrorListener {
    public InvoicePaymentErrorListener(InvoiceActivity.CashPayTask cashPayTask) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.hideProgress();
    }
}
