/*
 * When creating the payment order from the invoice screen fails, only progress is dismissed and no
 * message is shown.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;

public class InvoiceBookingErrorListener implements Response.ErrorListener {
    public InvoiceBookingErrorListener(InvoiceActivity.RazorpayOrderTask invoiceTask) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.dismissProgress();
    }
}
