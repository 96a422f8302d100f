package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import data.AppPrefs;

/**
 * Sends the requested online state for the stored user, sent as id_driver.
 */
public class OnlineStatusRequest extends x1.k_2 {

    public final String online;

    public OnlineStatusRequest(MainActivity.OnlineTask task, int method, String url, w1.n_2.b_2 listener, w1.n_2.a_2 errorListener, String online) {
        super(method, url, listener, errorListener);
        this.online = online;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The id is read from prefs when the request is sent.
        params.put("id_driver", AppPrefs.getUserId(MainActivity.appContext));
        params.put("online", online);
        return params;
    }
}
