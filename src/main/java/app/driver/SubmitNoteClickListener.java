/*
 * Handles the rating dialog's save tap: it checks connectivity through the adapter's
 * sessionManager, requires a non-blank comment, then hides the dialog, shows the loader and starts
 * SetNoteTask. The rating comes from the array RatingChangeListener updates, and the comment from
 * the adapter's commentInput, the one set by the latest showNoteDialog.
 */
package app.driver;

import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.over.user.R;

import common.AppPrefs;

public class SubmitNoteClickListener implements View.OnClickListener {
    public final RideAdapter adapter;
    public final String[] ratingHolder;
    public final String driverId;
    public final int position;
    public SubmitNoteClickListener(RideAdapter outer, String[] ratingHolder, String driverId, int position) {
        this.adapter = outer;
        this.ratingHolder = ratingHolder;
        this.driverId = driverId;
        this.position = position;
    }
    @Override
    public void onClick(View view) {

        if (adapter.sessionManager.isConnected()) {
            String rating = ratingHolder[0];
            String driverId = this.driverId;
            String position = String.valueOf(this.position);

            // A blank or whitespace-only comment sets an error on the layout and focuses the
            // field, asking the window to keep the soft keyboard visible once focus is taken;
            // nothing is sent and the dialog stays open.
            boolean isValid = true;

            if (android.text.TextUtils.isEmpty(adapter.commentInput.getText().toString().trim())) {
                adapter.commentLayout.setError(adapter.context.getResources().getString(R.string.enter_your_comment));
                if (adapter.commentInput.requestFocus()) {
                    adapter.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                isValid = false;
            } else {
                // Removes an error left from an earlier failed attempt.
                adapter.commentLayout.setErrorEnabled(false);
            }

            if (isValid) {
                // Hidden rather than cancelled, so the response and error listeners can show it
                // again with the user's input intact.
                RideAdapter.dialog.hide();
                AppPrefs.showLoader(adapter.context);
                // Argument order matches SetNoteTask: rating, driver id, position as a string,
                // then the comment untrimmed.
                adapter.new SetNoteTask().execute(
                        rating,
                        driverId,
                        position,
                        adapter.commentInput.getText().toString()
                );
            }
        } else {
            // Without a connection only a toast is shown; the dialog stays open and no request is
            // made.
            Toast.makeText(
                    adapter.context,
                    adapter.context.getResources().getString(R.string.pas_de_connexion_internet),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
}
