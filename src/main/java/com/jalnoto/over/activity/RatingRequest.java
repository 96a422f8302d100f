/*
 * Volley string request that carries a rating and a comment for a driver, sent for an
 * InvoiceActivity SetNoteTask.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class RatingRequest extends StringRequest {
    public final String driverId;
    public final String rating;
    public final String comment;
    /**
     * Kept so getParams can reach the activity's context, which it needs to read the user id from
     * preferences.
     */
    public final InvoiceActivity.SetNoteTask holder;

    public RatingRequest(InvoiceActivity.SetNoteTask holder, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String driverId, String rating, String comment) {
        super(method, url, listener, errorListener);
        this.holder = holder;
        this.driverId = driverId;
        this.rating = rating;
        this.comment = comment;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The user id is read from preferences at body-building time. The driver id, rating and
        // comment go out exactly as passed to the constructor.
        params.put("id_user_app", AppPrefs.getUserId(holder.activity.context));
        params.put("id_conducteur", driverId);
        params.put("note_value", rating);
        params.put("comment", comment);
        return params;
    }
}
