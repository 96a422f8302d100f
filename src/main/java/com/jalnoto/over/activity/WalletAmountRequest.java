/*
 * Volley string request for the wallet screen's RazorpayOrderTask, posting the stored user id and
 * the typed amount.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import common.AppPrefs;

public class WalletAmountRequest extends StringRequest {
    public final WalletActivity.RazorpayOrderTask owner;

    public WalletAmountRequest(WalletActivity.RazorpayOrderTask walletTask, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        owner = walletTask;
    }

    @Override
    public Map<String, String> getParams()
    {
        // The amount is parsed when the body is built, so "250" is sent as "250.0". Empty or
        // non-numeric text throws NumberFormatException here.
        double amount = Double.parseDouble(owner.activity.amountInput.getText().toString());
        Map<String, String>  params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserId(owner.activity.getApplicationContext()));
        params.put("amount","" + amount);
        return  params;
    }
}
