/*
 * Volley POST request for a ride's payment details. getParams reads the ride id from the owning
 * task's activity, and the user id and user type from AppPrefs using that activity's context.
 */
package com.jalnoto.over.activity;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

public class PaymentDetailRequest extends StringRequest {
    public final PaymentDetailActivity.PaymentDetailTask owner;

    public PaymentDetailRequest(PaymentDetailActivity.PaymentDetailTask owner, int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        this.owner = owner;
    }

    @Override
    public Map<String, String> getParams() {
        // Volley calls getParams when it builds the body, so these values reflect the activity and
        // preferences at send time, not at construction.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ride_id", owner.paymentDetailActivity.ride_id);
        params.put("userid", AppPrefs.getUserId(owner.paymentDetailActivity.context));
        params.put("type", AppPrefs.getUserType(owner.paymentDetailActivity.context));
        return params;
    }


}
