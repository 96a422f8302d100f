package com.jalnoto.over.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;

/**
 * On failure only the progress dialog is closed; balances are left unchanged.
 */
public class WalletTransactionErrorListener implements Response.ErrorListener {
    public final WalletActivity.SetAmountTask owner;

    public WalletTransactionErrorListener(WalletActivity.SetAmountTask setAmountTask) {
        this.owner = setAmountTask;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.dismissProgress();
    }
}
