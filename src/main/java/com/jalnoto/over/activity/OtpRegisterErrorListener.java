/*
 * Volley error callback for an OtpRegisterTask request; onErrorResponse takes no action, so errors
 * leave the screen unchanged.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OtpRegisterErrorListener implements Response.ErrorListener {
    public OtpRegisterErrorListener(OtpLoginActivity.OtpRegisterTask otpHolder) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
