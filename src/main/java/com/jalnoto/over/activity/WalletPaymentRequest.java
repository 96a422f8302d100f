/*
 * Builds a wallet payment request. It posts the amount given to the constructor, the stored user
 * id and category, and the payment id, order id and signature held by the wallet activity.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

public class WalletPaymentRequest extends StringRequest {
    public final WalletActivity.SetAmountTask walletHolder;
    public final String amount;

    public WalletPaymentRequest(WalletActivity.SetAmountTask walletHolder, int method, String link, Response.Listener listener, Response.ErrorListener errorListener, String amount) {
        super(method, link, listener, errorListener);
        this.walletHolder = walletHolder;
        this.amount = amount;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id_user", AppPrefs.getUserId(walletHolder.activity));
        params.put("cat_user", AppPrefs.getUserCategory(walletHolder.activity));
        // amount is fixed at construction, while the payment fields are read from the activity
        // when the body is built. Those fields must therefore be set before the request is queued.
        params.put("amount", amount);
        params.put("payment_id", walletHolder.activity.paymentId);
        params.put("razorpay_order_id", walletHolder.activity.orderId);
        params.put("razorpay_signature", walletHolder.activity.signature);
        return params;
    }
}
