/*
 * Volley string request for the social login. It fills firstname and email from the activity's
 * displayName and email when Volley builds the body.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class SocialLoginRequest extends StringRequest {
    public final EnterMobileNumber_Activity.SocialLoginTask holder;

    public SocialLoginRequest(EnterMobileNumber_Activity.SocialLoginTask task, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.holder = task;
    }

    @Override
    public Map<String, String> getParams() {
        // phone and password go as empty strings. account_type and tonotify match the mobile
        // login, and login_type is "social" instead of "mobile".
        Map<String, String> params = new HashMap<>();
        params.put("firstname", holder.activity.displayName);
        params.put("phone", "");
        params.put("password", "");
        params.put("email", holder.activity.email);
        params.put("account_type", "customer");
        params.put("login_type", "social");
        params.put("tonotify", "yes");
        return params;
    }
}
