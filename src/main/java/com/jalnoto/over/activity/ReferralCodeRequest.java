/*
 * Volley string request asking for the user's referral code. The user id and category are read
 * from preferences through the task's activity when Volley builds the body.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class ReferralCodeRequest extends StringRequest {
    /**
     * Used only to reach the activity as the context for the preference reads.
     */
    public final ReferActivity.ReferCodeTask holder;

    public ReferralCodeRequest(ReferActivity.ReferCodeTask task, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.holder = task;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", AppPrefs.getUserId(holder.activity));
        params.put("cat_user", AppPrefs.getUserCategory(holder.activity));
        return params;
    }
}
