/*
 * Builds the body that reports an invoice payment to the server. Every field comes from the
 * invoice activity behind the PaymentRequestTask and is read when Volley builds the body.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class RidePaymentRequest extends StringRequest {
    public final InvoiceActivity.PaymentRequestTask invoiceHolder;

    public RidePaymentRequest(InvoiceActivity.PaymentRequestTask invoiceHolder, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.invoiceHolder = invoiceHolder;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Each value is prefixed with "" so non-string fields become text. For a reference-typed
        // field left null, that sends the literal text null rather than leaving the key out. The
        // payment, order and signature fields must be set on the activity before this request is
        // queued.
        params.put("id_ride", "" + invoiceHolder.activity.ride_id);
        params.put("id_driver", "" + invoiceHolder.activity.driver_id);
        params.put("payment_id", "" + invoiceHolder.activity.payment_id);
        params.put("razorpay_orderId", "" + invoiceHolder.activity.order_id);
        params.put("razorpay_signature", "" + invoiceHolder.activity.signature);
        params.put("wallet_applied", "" + invoiceHolder.activity.wallet_applied);
        params.put("coupon_applied", "" + invoiceHolder.activity.coupon_applied);
        params.put("paid_amt", "" + invoiceHolder.activity.payable_amt);
        return params;
    }
}
