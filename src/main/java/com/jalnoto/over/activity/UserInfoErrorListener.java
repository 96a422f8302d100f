/*
 * Volley error callback for UpdateActivity's profile update request; it only dismisses the
 * activity's profileStore and ignores the error details.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class UserInfoErrorListener implements Response.ErrorListener {

    public final UpdateActivity.UpdateProfileTask holder;

    public UserInfoErrorListener(UpdateActivity.UpdateProfileTask task) {
        this.holder = task;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        holder.activity.profileStore.dismiss();
    }
}
