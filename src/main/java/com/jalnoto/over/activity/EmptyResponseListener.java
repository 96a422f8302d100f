package com.jalnoto.over.activity;

/**
 * The reply to the FCM token update is ignored.
 */
public class EmptyResponseListener implements w1.n_2.b_2 {
    public EmptyResponseListener(EnterMobileNumber_Activity.UpdateFcmTask task) {

    }

    @Override
    public void onResponse(Object result) {

    }
}
