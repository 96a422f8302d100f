package com.jalnoto.over.activity;

import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Without a code, asks the server to send a new one-time code it makes to the number (first send or
 * resend link); with a code, asks the server to check the typed code. The reply is
 * {"type":"success"} or {"type":"error","message":"..."}.
 */
public class OtpSendRequest extends StringRequest {
    public final AsyncTask<String, Void, String> holder;
    public final String phone;
    public final String otp;

    public OtpSendRequest(AsyncTask<String, Void, String> holder, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String phone, String otp) {
        super(method, url, listener, errorListener);
        this.holder = holder;
        this.phone = phone;
        this.otp = otp;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The bare number, without the +91 that is shown on screen.
        params.put("phone", phone);
        // Only null leaves the code out. An empty typed code is still sent, as "", to the verify
        // endpoint.
        if (otp != null) {
            params.put("otp", otp);
        }
        return params;
    }
}
