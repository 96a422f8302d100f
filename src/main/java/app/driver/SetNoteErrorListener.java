/*
 * Handles a failed rating request: it shows a failure toast, brings back the rating dialog that
 * SubmitNoteClickListener hid so the user can try again with the input kept, and hides the loader.
 * SetNoteResponseListener also calls it directly, with a null error, when a reply cannot be
 * parsed.
 */
package app.driver;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.over.user.R;

import common.AppPrefs;

public class SetNoteErrorListener implements Response.ErrorListener {
    public final RideAdapter.SetNoteTask task;
    public SetNoteErrorListener(RideAdapter.SetNoteTask task) {
        this.task = task;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        RideAdapter outer = task.getAdapter();
        Toast.makeText(outer.context, outer.context.getResources().getString(R.string.failed_to_edit), Toast.LENGTH_SHORT).show();
        RideAdapter.dialog.show();
        AppPrefs.hideLoader();
    }
}
