/*
 * Builds the form body for a Volley POST tied to an invoice cash-pay task. It pulls the ride,
 * driver, wallet, coupon and paid-amount values from the owning task's activity whenever Volley
 * asks for the parameters.
 */
package com.jalnoto.over.activity;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class InvoiceRequest extends StringRequest {

    public final InvoiceActivity.CashPayTask owner;

    public InvoiceRequest(InvoiceActivity.CashPayTask owner, int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        this.owner = owner;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();


        // Each value becomes a String by concatenation with an empty string, so a null reference
        // field is sent as the text "null" instead of throwing.
        params.put("id_ride", "" + owner.activity.ride_id);

        params.put("id_driver", "" + owner.activity.driver_id);

        params.put("wallet_applied", "" + owner.activity.wallet_applied);
        params.put("coupon_applied", "" + owner.activity.coupon_applied);
        params.put("paid_amt", "" + owner.activity.payable_amt);

        return params;
    }
}
