package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the SMS gateway to deliver a new one-time code to the same number (the resend link). The
 * reply has the same shape as the first send: {"type":"success"} or
 * {"type":"error","message":"..."}.
 */
public class OtpResendRequest extends StringRequest {
    public final OtpLoginActivity.OtpVerifyHolder holder;
    public final String phone;
    public final String otp;

    public OtpResendRequest(OtpLoginActivity.OtpVerifyHolder holder, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String phone, String otp) {
        super(method, url, listener, errorListener);
        this.holder = holder;
        this.phone = phone;
        this.otp = otp;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("otp", otp);
        params.put("retry", "1");
        return params;
    }
}
