/*
 * Handles the wallet-balance reply on the wallet screen. Progress is dismissed; then only a state
 * of "1" under "msg" sets balanceView to the currency symbol, a space and the returned amount. Any
 * other state, or a parse error, leaves the old text.
 */
package com.jalnoto.over.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

import common.AppPrefs;

public class WalletBalanceResponseListener implements Response.Listener<String> {
    public final WalletActivity.WalletFetchTask owner;

    public WalletBalanceResponseListener(WalletActivity.WalletFetchTask walletFetchTask) {
        this.owner = walletFetchTask;
    }

    @Override
    public void onResponse(String response) {
        try {
            AppPrefs.dismissProgress();
            JSONObject jObj = new JSONObject(response).getJSONObject("msg");
            String state = jObj.getString("etat");
            if (state.equals("1")) {
                owner.activity.balanceView.setText(AppPrefs.getCurrencySymbol(this.owner.activity)+" "+jObj.getString("amount"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
