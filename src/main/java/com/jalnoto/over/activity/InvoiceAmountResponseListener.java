package com.jalnoto.over.activity;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

import common.AppPrefs;

/**
 * Shows the wallet balance on the invoice screen and enables wallet payment only from 500 upward.
 */
public class InvoiceAmountResponseListener implements Response.Listener<String> {
    public final InvoiceActivity.WalletFetchTask owner;

    public InvoiceAmountResponseListener(InvoiceActivity.WalletFetchTask walletFetchTask) {
        this.owner = walletFetchTask;
    }

    @Override
    public void onResponse(String response) {
        try {
            AppPrefs.dismissProgress();
            JSONObject jObj = new JSONObject(response).getJSONObject("msg");
            String requestState = jObj.getString("etat");
            if (requestState.equals("1")) {
                owner.activity.walletLabel.setText(AppPrefs.getCurrencySymbol(this.owner.activity)+" "+jObj.getString("amount"));
                // The balance is taken back from the label with commas, spaces, "₹" and "Rs"
                // removed. Example: "₹ 1,250.00" becomes "1250.00".
                owner.activity.walletBalance = owner.activity.walletLabel.getText().toString().replaceAll(",", "");
                owner.activity.walletBalance = owner.activity.walletBalance.trim();
                owner.activity.walletBalance = owner.activity.walletBalance.replaceAll("₹", "");
                owner.activity.walletBalance = owner.activity.walletBalance.replaceAll("Rs", "");
                // Below 500.0 the wallet option is disabled and the warning shown; exactly 500 is
                // allowed.
                if(Double.parseDouble(owner.activity.walletBalance) < 500.0) {
                    owner.activity.walletErrorView.setVisibility(View.VISIBLE);
                    owner.activity.walletCheckBox.setEnabled(false);
                } else {
                    owner.activity.walletCheckBox.setEnabled(true);
                    owner.activity.walletErrorView.setVisibility(View.GONE);
                }
                // Totals are refreshed after the balance and checkbox state are set.
                owner.activity.updateAmounts();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
