/*
 * Volley string request for the mobile-number login. Volley calls getParams when it encodes the
 * body, so the activity's mobileNumber is read at send time, not at construction.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class MobileLoginRequest extends StringRequest {
    public final EnterMobileNumber_Activity.CheckMobileTask holder;

    public MobileLoginRequest(EnterMobileNumber_Activity.CheckMobileTask task, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.holder = task;
    }

    @Override
    public Map<String, String> getParams() {
        // Only phone carries data. firstname, password and email go as empty strings.
        // account_type, login_type and tonotify are fixed values for a customer mobile login.
        Map<String, String> params = new HashMap<>();
        params.put("firstname", "");
        params.put("phone", holder.activity.mobileNumber);
        params.put("password", "");
        params.put("email", "");
        params.put("account_type", "customer");
        params.put("login_type", "mobile");
        params.put("tonotify", "yes");
        return params;
    }
}
