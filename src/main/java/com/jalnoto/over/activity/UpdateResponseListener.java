package com.jalnoto.over.activity;

/**
 * The reply to the FCM update is ignored.
 */
public class UpdateResponseListener implements w1.n_2.b_2 {
    public UpdateResponseListener(UpdateActivity.FcmUpdateTask task) {

    }

    @Override
    public void onResponse(Object result) {

    }
}
