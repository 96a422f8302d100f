package com.jalnoto.over.activity;

/**
 * Errors from the FCM update are ignored.
 */
public class UpdateErrorListener implements w1.n_2.a_2 {
    public UpdateErrorListener(UpdateActivity.FcmUpdateTask task) {
    }

    @Override
    public void onErrorResponse(w1.s_2 error) {

    }
}
