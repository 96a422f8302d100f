/*
 * Volley string request that registers the user's FCM token and device id. The user id, token and
 * device id are fixed when the request is built. The user category is read from preferences
 * through the owning task's activity context only when Volley asks for the body.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import common.AppPrefs;

public class RegisterDeviceRequest extends StringRequest {
    public final String userId;
    public final String fcmId;
    public final String deviceId;
    public final EnterMobileNumber_Activity.UpdateFcmTask owner;

    public RegisterDeviceRequest(EnterMobileNumber_Activity.UpdateFcmTask mActivity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String userId, String fcmId, String deviceId) {
        super(method, url, listener, errorListener);
        owner = mActivity;
        this.userId = userId;
        this.fcmId = fcmId;
        this.deviceId = deviceId;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String>  params = new HashMap<>();
        params.put("user_id",this.userId);
        params.put("fcm_id",this.fcmId);
        params.put("device_id",this.deviceId);
        params.put("user_cat", AppPrefs.getUserCategory(owner.activity.context));
        return  params;
    }
}
