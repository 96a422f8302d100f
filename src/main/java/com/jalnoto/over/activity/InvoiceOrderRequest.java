/*
 * Builds a string request for an invoice order. Its form parameters are the stored user id and the
 * invoice activity's payable amount.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

public class InvoiceOrderRequest extends StringRequest {
    public final InvoiceActivity.RazorpayOrderTask invoiceHolder;

    public InvoiceOrderRequest(InvoiceActivity.RazorpayOrderTask invoiceHolder, int method, String link, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, link, listener, errorListener);
        this.invoiceHolder = invoiceHolder;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserId(invoiceHolder.activity));
        // Concatenating with "" turns payable_amt into text whatever its type. Like the user id,
        // it is read when Volley builds the body, so it must be final by the time the request is
        // queued.
        params.put("amount", "" + invoiceHolder.activity.payable_amt);
        return params;
    }
}
