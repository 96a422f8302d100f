/*
 * Volley success callback paired with an UpdateFcmTask; the constructor keeps nothing and the
 * reply is ignored.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;

public class EmptyResponseListener implements Response.Listener {
    public EmptyResponseListener(EnterMobileNumber_Activity.UpdateFcmTask task) {

    }

    @Override
    public void onResponse(Object result) {

    }
}
