/*
 * Builds a string request for the payment detail screen. It posts the activity's ride id together
 * with the stored user id and user type.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

public class RideDetailsRequest extends StringRequest {
    public final PaymentDetailActivity.PaymentInvoiceTask detailHolder;

    public RideDetailsRequest(PaymentDetailActivity.PaymentInvoiceTask detailHolder, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.detailHolder = detailHolder;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ride_id", detailHolder.activity.ride_id);
        // Both preference values are read through the activity context each time Volley builds the
        // body. They therefore follow the preferences at send time rather than at construction.
        params.put("userid", AppPrefs.getUserId(detailHolder.activity.context));
        params.put("type", AppPrefs.getUserType(detailHolder.activity.context));
        return params;
    }
}
