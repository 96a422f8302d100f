/*
 * Handles the server reply to a ride cancellation: it hides the loader, parses the JSON, and on
 * success removes the ride from the adapter's list and shows the success dialog. The position
 * arrives as a string from CancelRideTask and is parsed back into a list index.
 */
package app.driver;

import android.widget.Toast;

import com.android.volley.Response;
import com.over.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;

public class CancelRideResponseListener implements Response.Listener<String> {
    public final RideAdapter.CancelRideTask task;
    public final String position;
    public CancelRideResponseListener(RideAdapter.CancelRideTask task, String position) {
        this.task = task;
        this.position = position;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Hidden before parsing, so the loader goes away whether the reply parses or not.
            AppPrefs.hideLoader();
            JSONObject rootObject = new JSONObject(response);
            JSONObject msgObject = rootObject.getJSONObject("msg");

            String etat = msgObject.getString("etat");

            // An etat of "1" inside the msg object means success; any other value, or a reply
            // without msg or etat, ends in a "Failed" toast.
            if (etat.equals("1")) {
                RideAdapter outer = task.getAdapter();
                // Position is the index the card had when it was bound; the same ride is removed
                // only if the list has not shifted since.
                outer.rides.remove(Integer.parseInt(position));
                outer.notifyItemRemoved(Integer.parseInt(position));
                outer.notifyDataSetChanged();
                RideAdapter.showSubscribeSuccess(outer, outer.context.getResources().getString(R.string.canceled_successfull));
            }else {
                Toast.makeText(task.getAdapter().context, "Failed", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(task.getAdapter().context, "Failed", Toast.LENGTH_SHORT).show();
        }
    }
}
