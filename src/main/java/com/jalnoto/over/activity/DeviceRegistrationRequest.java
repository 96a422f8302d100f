/*
 * Builds a Volley string request whose form parameters carry the user, fcm and device ids given to
 * the constructor. It adds the user category, read from AppPrefs through the context of the owning
 * OtpRegisterTask's activity.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

public class DeviceRegistrationRequest extends StringRequest {
    public final OtpLoginActivity.OtpRegisterTask otpHolder;
    public final String userId, fcmId, deviceId;

    public DeviceRegistrationRequest(OtpLoginActivity.OtpRegisterTask otpHolder, int method, String link, Response.Listener listener, Response.ErrorListener errorListener, String userId, String fcmId, String deviceId) {
        super(method, link, listener, errorListener);
        this.otpHolder = otpHolder;
        this.userId = userId;
        this.fcmId = fcmId;
        this.deviceId = deviceId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("fcm_id", fcmId);
        params.put("device_id", deviceId);
        // The category is read when Volley builds the body, not at construction, so it reflects
        // preferences at send time. The holder's activity context must still be usable then.
        params.put("user_cat", AppPrefs.getUserCategory(otpHolder.activity.context));
        return params;
    }
}
