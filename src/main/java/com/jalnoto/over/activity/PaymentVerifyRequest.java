/*
 * Volley string request that posts a payment's verification fields for a ride; only the driver id
 * is held on the request itself.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class PaymentVerifyRequest extends StringRequest {
    public final String driverId;

    public PaymentVerifyRequest(MainActivity.PaymentRequestTask task, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String driverId) {
        super(method, url, listener, errorListener);
        this.driverId = driverId;
    }

    @Override
    public Map<String, String> getParams() {
        // The ride id, payment id, order id and signature are static MainActivity fields read when
        // Volley builds the body, so they must be set before the request is sent.
        Map<String, String> param = new HashMap<>();
        param.put("id_ride", MainActivity.rideId);
        param.put("id_driver", driverId);
        param.put("payment_id", MainActivity.paymentId);
        param.put("razorpay_orderId", MainActivity.razorpayOrderId);
        param.put("razorpay_signature", MainActivity.razorpaySignature);
        return param;
    }
}
