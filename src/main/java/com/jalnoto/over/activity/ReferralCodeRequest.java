package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import data.AppPrefs;

/**
 * Asks for the referral code of the stored user; both values are read from prefs when the request
 * is sent.
 */
public class ReferralCodeRequest extends x1.k_2 {
    public final ReferActivity.ReferCodeTask holder;

    public ReferralCodeRequest(ReferActivity.ReferCodeTask task, int method, String url, w1.n_2.b_2 listener, w1.n_2.a_2 errorListener) {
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
