/*
 * Volley string request that sends the driver's id and the requested online value; the task
 * argument is not stored.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class OnlineStatusRequest extends StringRequest {

    public final String online;

    public OnlineStatusRequest(MainActivity.StatusChangeTask task, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String online) {
        super(method, url, listener, errorListener);
        this.online = online;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The id is read from preferences through the static MainActivity.appContext when Volley
        // builds the body, not when the request is constructed.
        params.put("id_driver", AppPrefs.getUserId(MainActivity.appContext));
        params.put("online", online);
        return params;
    }
}
