package com.jalnoto.over.activity;

import data.AppPrefs;

/**
 * On a failed payment request, only the progress dialog is closed.
 */
public class MainErrorListener implements w1.n_2.a_2 {

    public MainErrorListener(MainActivity.PaymentTask task) {
    }

    @Override
    public void onErrorResponse(w1.s_2 error) {
        AppPrefs.dismissProgressDialog();
    }
}
