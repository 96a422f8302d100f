/*
 * Volley error callback for UpdateActivity's FCM update task; it keeps no reference and ignores
 * every error.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class UpdateErrorListener implements Response.ErrorListener {
    public UpdateErrorListener(UpdateActivity.FcmUpdateTask task) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
