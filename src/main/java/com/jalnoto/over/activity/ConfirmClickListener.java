/*
 * Click handler for a confirmation dialog's button. It closes that dialog, shows progress and then
 * starts the wallet activity's fetch task.
 */
package com.jalnoto.over.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import common.AppPrefs;

public class ConfirmClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final WalletActivity activity;

    public ConfirmClickListener(WalletActivity walletActivity, AlertDialog confirmDialog) {
        this.activity = walletActivity;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        // The progress shows before the fetch starts.
        AppPrefs.showProgress(activity);
        // WalletFetchTask is an inner class, so it has to be created through the activity instance
        // it belongs to.
        activity.new WalletFetchTask().execute();
    }
}
