/*
 * When the code-verification request fails, only the activity's progress is hidden; no dialog is
 * shown and the login task is not started.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OtpVerifyErrorListener implements Response.ErrorListener {
    public final OtpLoginActivity.OtpVerifyHolder owner;

    public OtpVerifyErrorListener(OtpLoginActivity.OtpVerifyHolder otpVerifyHolder) {
        this.owner = otpVerifyHolder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.activity.progressHelper.hide();
    }
}
