package com.jalnoto.over.activity;

import data.AppPrefs;

/**
 * On a failed referral code request, only the progress dialog is closed.
 */
public class ReferralErrorListener implements w1.n_2.a_2 {
    public ReferralErrorListener(ReferActivity.ReferCodeTask task) {
    }

    @Override
    public void onErrorResponse(w1.s_2 error) {
        AppPrefs.dismissProgressDialog();
    }
}
