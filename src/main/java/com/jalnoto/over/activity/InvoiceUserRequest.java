/*
 * Volley string request for the wallet balance shown on the invoice screen. It posts the stored
 * user id and user category, both read from preferences through the owning task's activity each
 * time Volley builds the body.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import common.AppPrefs;

public class InvoiceUserRequest extends StringRequest {
    public final InvoiceActivity.WalletFetchTask owner;

    public InvoiceUserRequest(InvoiceActivity.WalletFetchTask walletFetchTask, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = walletFetchTask;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String>  params = new HashMap<String, String>();
        params.put("id_user", AppPrefs.getUserId(this.owner.activity));
        params.put("cat_user",AppPrefs.getUserCategory(owner.activity));
        return  params;
    }
}
