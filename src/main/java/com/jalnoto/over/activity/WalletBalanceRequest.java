/*
 * Volley string request for the wallet screen's balance fetch. It posts the stored user id and
 * user category, both read from preferences through the owning task's activity when Volley builds
 * the body.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import common.AppPrefs;

public class WalletBalanceRequest extends StringRequest {
    public final WalletActivity.WalletFetchTask owner;
    public WalletBalanceRequest(WalletActivity.WalletFetchTask mActivity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        owner = mActivity;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String>  params = new HashMap<String, String>();
        params.put("id_user",AppPrefs.getUserId(this.owner.activity));
        params.put("cat_user",AppPrefs.getUserCategory(this.owner.activity));
        return  params;
    }
}
