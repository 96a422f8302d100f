/*
 * Applies the reply to a rating request. On msg.etat "1" it copies the returned note's level,
 * average and comment into the shared AppState entry at position. It then tells the shared adapter
 * that row changed, shows a success toast and finishes the invoice activity. Any other etat shows
 * a failure toast and re-shows the activity's dialog. A reply that fails to parse goes through
 * InvoiceEditErrorListener with a null error.
 */
package com.jalnoto.over.activity;

import android.widget.Toast;

import com.over.user.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;
import state.AppState;
import com.android.volley.Response;

public class RatingResponseListener implements Response.Listener {

    /**
     * Row index held as text and parsed with Integer.parseInt at each use; for example, "3"
     * addresses AppState.items entry 3.
     */
    public final String position;
    public final InvoiceActivity.SetNoteTask holder;

    public RatingResponseListener(InvoiceActivity.SetNoteTask holder, String position) {
        this.holder = holder;
        this.position = position;
    }
    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        try {
            JSONObject data = new JSONObject(response).getJSONObject("msg");
            String resp = data.getString("etat");
            // The progress dialog is dismissed before the status check, so it closes on both
            // success and rejection; a reply that fails to parse is handled as a failed request.
            AppPrefs.dismissProgressDialog();
            if (resp.equals("1")) {
                JSONObject note = data.getJSONObject("note");
                String id = note.getString("nb_avis");
                String level = note.getString("niveau");
                String moyenne = note.getString("moyenne");
                String comment = note.getString("comment");
                // Only the first access is null-checked; the entry is fetched again by the same
                // index for each field.
                Objects.requireNonNull(AppState.items.get(Integer.parseInt(position))).note = level;
                AppState.items.get(Integer.parseInt(position)).averageRating = moyenne;
                AppState.items.get(Integer.parseInt(position)).comments = comment;
                // notifyItemChanged redraws only this row rather than the whole list.
                AppState.adapter.notifyItemChanged(Integer.parseInt(position));
                Toast.makeText(holder.activity.context, holder.activity.context.getResources().getString(R.string.rating_awarded_successfully), Toast.LENGTH_SHORT).show();
                holder.activity.finish();
            } else {
                Toast.makeText(holder.activity.context, holder.activity.context.getResources().getString(R.string.failed_to_assign), Toast.LENGTH_SHORT).show();
                holder.activity.dialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            new InvoiceEditErrorListener(holder).onErrorResponse(null);
        }
    }
}
