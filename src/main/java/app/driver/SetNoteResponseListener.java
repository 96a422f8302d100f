/*
 * Handles the server reply to a rating. On success it closes the rating dialog, copies the new
 * level, average and comment into the ride at the stored position and redraws that card; on a
 * rejected rating it shows a toast and brings the hidden dialog back. A reply that fails to parse
 * is passed to SetNoteErrorListener, which shows the dialog again and hides the loader.
 */
package app.driver;

import android.widget.Toast;

import com.android.volley.Response;
import com.over.user.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;

public class SetNoteResponseListener implements Response.Listener<String> {
    public final RideAdapter.SetNoteTask task;
    public final String position;
    public SetNoteResponseListener(RideAdapter.SetNoteTask task, String position) {
        this.task = task;
        this.position = position;
    }
    @Override
    public void onResponse(String response) {
        try {
            JSONObject rootObject = new JSONObject(response);
            JSONObject msgObject = rootObject.getJSONObject("msg");
            // Success is an etat of "1"; the note object is read only then, and a missing key
            // inside it also lands in the catch, after the dialog has already been cancelled.
            String etat = msgObject.getString("etat");
            // Hidden once the JSON parses; a malformed reply is handled as a failed request below.
            AppPrefs.hideLoader();

            RideAdapter outer = task.getAdapter();
            if (etat.equals("1")) {
                RideAdapter.dialog.cancel();
                JSONObject noteObject = msgObject.getJSONObject("note");
                String nbAvis = noteObject.getString("nb_avis");
                String niveau = noteObject.getString("niveau");
                String moyenne = noteObject.getString("moyenne");
                String comment = noteObject.getString("comment");

                // Throws if the list holds null at that index, before any field of the ride is
                // written.
                Objects.requireNonNull(outer.rides.get(Integer.parseInt(position)));
                outer.rides.get(Integer.parseInt(position)).note = niveau;
                outer.rides.get(Integer.parseInt(position)).averageRating = moyenne;
                outer.rides.get(Integer.parseInt(position)).comments = comment;

                // Rebinds only this card, which then reads the new averageRating for its stars.
                outer.notifyItemChanged(Integer.parseInt(position));
                Toast.makeText(outer.context, outer.context.getResources().getString(R.string.rating_awarded_successfully), Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(outer.context, outer.context.getResources().getString(R.string.failed_to_assign), Toast.LENGTH_SHORT).show();
                RideAdapter.dialog.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The error listener ignores its argument, so null is passed.
            new SetNoteErrorListener(task).onErrorResponse(null);
        }
    }
}
