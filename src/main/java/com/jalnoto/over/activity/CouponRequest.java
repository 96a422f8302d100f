/*
 * Volley string request that sends a coupon code for the current trip. Its form fields are built
 * when Volley asks for the body, using values from the owning task's activity.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import common.AppPrefs;

public class CouponRequest extends StringRequest {
    public final InvoiceActivity.ApplyCouponTask owner;

    public CouponRequest(InvoiceActivity.ApplyCouponTask applyCouponTask, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        owner = applyCouponTask;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String>  params = new HashMap<String, String>();
        params.put("userid",AppPrefs.getUserId(this.owner.activity));
        params.put("cat_user",AppPrefs.getUserCategory(this.owner.activity));
        // The coupon text and the trip id are read at send time, so the server gets whatever is in
        // the field when the request goes out.
        params.put("couponcode",owner.activity.et_coupon.getText().toString());
        params.put("tripid", owner.activity.ride_id);
        return  params;
    }
}
