/*
 * Sends the current user's id and the amount to pay as the form body of a Volley string request.
 * Both values are read from the owning task's activity when Volley builds the body, not when the
 * request is created.
 */
package com.jalnoto.over.Booking;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

// Getting amount
public class AmountRequest extends StringRequest {
    public final EndDetailsActivity.OrderIdTask owner;

    public AmountRequest(EndDetailsActivity.OrderIdTask owner, int Method, String url,
                         Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(Method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getParams() {

        // Throws if pay_price is not a number. The value is parsed and written back as a double,
        // so "500" goes out as "500.0".
        double cost = Double.parseDouble(owner.activity.pay_price);


        Map<String, String> headers = new HashMap<>();

        headers.put("user_id", AppPrefs.getUserId(owner.activity.getApplicationContext()));
        headers.put("amount", cost+"");

        return headers;
    }
}
