/*
 * Handles the reply that records a wallet transaction. On state "1" it writes the new balance,
 * prefixed by the currency symbol, to both the wallet screen and MainActivity's static wallet
 * view, then shows a success dialog. Other states and parse errors change nothing beyond
 * dismissing progress.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.over.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;

public class WalletTransactionResponseListener implements Response.Listener<String> {
    public final WalletActivity.SetAmountTask owner;

    public WalletTransactionResponseListener(WalletActivity.SetAmountTask setAmountTask) {
        this.owner = setAmountTask;
    }

    @Override
    public void onResponse(String response) {
        try {
            AppPrefs.dismissProgress();
            JSONObject jObj = new JSONObject(response).getJSONObject("msg");
            String state = jObj.getString("etat");
            if(state.equals("1")) {
                owner.activity.balanceView.setText(AppPrefs.getCurrencySymbol(owner.activity)+" "+jObj.getString("amount"));
                // Writing the same text to the static MainActivity view keeps both screens showing
                // the same amount.
                MainActivity.walletBalanceView.setText(AppPrefs.getCurrencySymbol(owner.activity)+" "+jObj.getString("amount"));
                WalletActivity.showSuccessDialog(owner.activity, owner.activity.getResources().getString(R.string.transaction_successfull));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
