/*
 * Volley POST request carrying a driver rating as form fields: the current user's id, the driver
 * id, the rating and the comment. SetNoteTask builds it and keeps a reference that getParams uses
 * to reach the adapter's context.
 */
package app.driver;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import common.AppPrefs;

public class SetNoteRequest extends StringRequest {
    public final RideAdapter.SetNoteTask task;
    public final String driverId;
    public final String rating;
    public final String comment;
    public SetNoteRequest(RideAdapter.SetNoteTask task, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String driverId, String rating, String comment) {
        super(method, url, listener, errorListener);
        this.task = task;
        this.driverId = driverId;
        this.rating = rating;
        this.comment = comment;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Looked up when Volley builds the body rather than at construction, so the user id stored
        // at sending time is used.
        params.put("id_user_app", AppPrefs.getUserId(task.getAdapter().context));
        params.put("id_conducteur", driverId);
        params.put("note_value", rating);
        params.put("comment", comment);
        return params;
    }
}
