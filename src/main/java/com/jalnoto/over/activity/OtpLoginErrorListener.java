/*
 * Volley error callback for a LoginHolder request that only hides the owning activity's progress
 * helper and shows no message.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OtpLoginErrorListener implements Response.ErrorListener {
    public final OtpLoginActivity.LoginHolder owner;

    public OtpLoginErrorListener(OtpLoginActivity.LoginHolder loginHolder) {
        this.owner = loginHolder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.activity.progressHelper.hide();
    }
}
