/*
 * Handles the wallet-balance reply on the invoice screen. When the state under "msg" is "1" it
 * shows the amount, keeps a numeric copy in wallet_balance, enables or disables paying by wallet,
 * and then recomputes totals.
 */
package com.jalnoto.over.activity;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

import common.AppPrefs;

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
                owner.activity.tv_wallet.setText(AppPrefs.getCurrencySymbol(this.owner.activity)+" "+jObj.getString("amount"));
                // Strips commas, the ₹ sign and "Rs" from the shown text. For example, "Rs
                // 1,250.5" becomes " 1250.5", which parseDouble accepts because it ignores
                // surrounding spaces. Any other symbol makes the parse throw
                // NumberFormatException, which is not caught here.
                owner.activity.wallet_balance = owner.activity.tv_wallet.getText().toString().replaceAll(",", "");
                owner.activity.wallet_balance = owner.activity.wallet_balance.trim();
                owner.activity.wallet_balance = owner.activity.wallet_balance.replaceAll("₹", "");
                owner.activity.wallet_balance = owner.activity.wallet_balance.replaceAll("Rs", "");
                // A balance under 500.0 disables the wallet checkbox and shows the wallet error;
                // 500.0 or more enables the checkbox and hides the error.
                if(Double.parseDouble(owner.activity.wallet_balance) < 500.0) {
                    owner.activity.tv_wallet_error.setVisibility(View.VISIBLE);
                    owner.activity.checkBox_wallet.setEnabled(false);
                } else {
                    owner.activity.checkBox_wallet.setEnabled(true);
                    owner.activity.tv_wallet_error.setVisibility(View.GONE);
                }
                owner.activity.updateAmounts();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
