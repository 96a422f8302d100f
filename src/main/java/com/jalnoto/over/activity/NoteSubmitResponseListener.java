/*
 * Handles the reply to submitting a driver rating. On state "1" it closes the rating dialog,
 * copies the returned level, average and comment into the list item at the given position, and
 * refreshes that row. On other states it toasts a failure and reopens the dialog. Malformed
 * replies take the same path as a network error.
 */
package com.jalnoto.over.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.over.user.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;
import state.AppState;

public class NoteSubmitResponseListener implements Response.Listener<String> {
    /**
     * Adapter position kept as a string and parsed with Integer.parseInt at each use; for example,
     * "3" selects AppState.items index 3 and refreshes row 3.
     */
    public final String position;

    public NoteSubmitResponseListener(MainActivity.NoteSubmitTask task, String position) {
        this.position = position;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject msgObj = new JSONObject(response).getJSONObject("msg");
            String etat = msgObj.getString("etat");
            // Progress is dismissed only after "etat" is read. If parsing fails before this point,
            // the catch path dismisses it instead.
            AppPrefs.dismissProgress();
            if (etat.equals("1")) {
                MainActivity.noteDialog.cancel();
                JSONObject ride = msgObj.getJSONObject("note");
                // All four keys must be present. A missing one throws JSONException after the
                // dialog has been cancelled, and the catch path then reopens it.
                String nb_avis = ride.getString("nb_avis");
                String niveau = ride.getString("niveau");
                String moyenne = ride.getString("moyenne");
                String comment = ride.getString("comment");
                Objects.requireNonNull(AppState.items.get(Integer.parseInt(position)));
                AppState.items.get(Integer.parseInt(position)).note = niveau;
                AppState.items.get(Integer.parseInt(position)).averageRating = moyenne;
                AppState.items.get(Integer.parseInt(position)).comments = comment;
                AppState.adapter.notifyItemChanged(Integer.parseInt(position));
                Context appContext = MainActivity.appContext;
                Toast.makeText(appContext, appContext.getResources().getString(R.string.rating_awarded_successfully), Toast.LENGTH_SHORT).show();
            } else {
                Context appContext = MainActivity.appContext;
                Toast.makeText(appContext, appContext.getResources().getString(R.string.failed_to_assign), Toast.LENGTH_SHORT).show();
                MainActivity.noteDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Handled as a failed request: message, dialog back, progress closed.
            new EditErrorListener(null).onErrorResponse(null);
        }
    }
}
