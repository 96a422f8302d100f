/*
 * Volley string request that posts a user's new FCM id and device id. It adds the user category,
 * read from preferences through the task's activity when the body is built.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class UserUpdateRequest extends StringRequest {
    public final String userId;
    /**
     * Held only to reach the activity's context for the category lookup.
     */
    public final UpdateActivity.FcmUpdateTask holder;
    public final String fcmId;
    public final String deviceId;

    public UserUpdateRequest(UpdateActivity.FcmUpdateTask holder, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String userId, String fcmId, String deviceId) {
        super(method, url, listener, errorListener);
        this.holder = holder;
        this.userId = userId;
        this.fcmId = fcmId;
        this.deviceId = deviceId;
    }


    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        // The user id, FCM id and device id are sent exactly as passed to the constructor.
        param.put("user_id", userId);
        param.put("fcm_id", fcmId);
        param.put("device_id", deviceId);
        param.put("user_cat", AppPrefs.getUserCategory(holder.activity.context));
        return param;
    }
}
