/*
 * Volley success callback paired with UpdateActivity's FCM update task; the reply is ignored.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;

public class UpdateResponseListener implements Response.Listener {
    public UpdateResponseListener(UpdateActivity.FcmUpdateTask task) {

    }

    @Override
    public void onResponse(Object result) {

    }
}
