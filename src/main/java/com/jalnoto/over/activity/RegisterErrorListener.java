/*
 * Volley error callback for the social login request: it only hides the activity's progress
 * helper, showing no message and ignoring the error details.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RegisterErrorListener implements Response.ErrorListener {
    public final EnterMobileNumber_Activity.SocialLoginTask holder;

    public RegisterErrorListener(EnterMobileNumber_Activity.SocialLoginTask task) {
        this.holder = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // error in getting json
        holder.activity.progressHelper.dismiss();
    }
}
