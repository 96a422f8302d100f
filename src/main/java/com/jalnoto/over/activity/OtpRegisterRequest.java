/*
 * Builds the form body that registers a customer by phone number. Only phone comes from the
 * activity, read through the LoginHolder when Volley builds the body.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class OtpRegisterRequest extends StringRequest {
    public final OtpLoginActivity.LoginHolder otpHolder;

    public OtpRegisterRequest(OtpLoginActivity.LoginHolder otpHolder, int method, String link, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, link, listener, errorListener);
        this.otpHolder = otpHolder;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // firstname, password and email are sent as empty strings, while account_type, login_type
        // and tonotify are fixed. Every call therefore differs only in the phone value.
        params.put("firstname", "");
        params.put("phone", otpHolder.activity.phoneNumber);
        params.put("password", "");
        params.put("email", "");
        params.put("account_type", "customer");
        params.put("login_type", "mobile");
        params.put("tonotify", "yes");
        return params;
    }
}
