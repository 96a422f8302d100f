/*
 * Volley string request carrying a driver rating. The driver id, rating value and comment are
 * fixed at construction. The rater's user id is read from preferences through MainActivity's
 * static app context when Volley builds the body.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import common.AppPrefs;

public class SubmitRatingRequest extends StringRequest {
    public final String comment;
    public final String noteValue;
    public final String driverId;

    public SubmitRatingRequest(MainActivity.NoteSubmitTask task, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String driverId, String noteValue, String comment) {
        super(method, url, listener, errorListener);
        this.driverId = driverId; this.noteValue = noteValue; this.comment = comment;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String>  params = new HashMap<>();
        params.put("id_user_app", AppPrefs.getUserId(MainActivity.appContext));
        params.put("id_conducteur", driverId);
        params.put("note_value", noteValue);
        params.put("comment",comment);
        return  params;
    }
}
