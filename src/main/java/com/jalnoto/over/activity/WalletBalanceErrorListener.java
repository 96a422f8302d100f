package com.jalnoto.over.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;

/**
 * On a failed wallet fetch only the progress dialog is closed; the balance text is left as it was.
 */
public class WalletBalanceErrorListener implements Response.ErrorListener {
    public final WalletActivity.WalletFetchTask owner;

    public WalletBalanceErrorListener(WalletActivity.WalletFetchTask walletFetchTask) {
        this.owner = walletFetchTask;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.dismissProgress();
    }
}
