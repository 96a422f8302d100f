package screens;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jalnoto.over.activity.MainActivity;

/**
 * Close of the payment success dialog: closes it and opens the note dialog for the paid ride.
 */
public class SubscribeSuccessCloseListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final String rating;
    public final String rideId;
    public final int position;
    public final String photo;
    public final String comments;

    public SubscribeSuccessCloseListener(AlertDialog dialog, String rating, String rideId, int position, String photo, String comments) {
        this.dialog = dialog;
        this.rating = rating;
        this.rideId = rideId;
        this.position = position;
        this.photo = photo;
        this.comments = comments;
    }

    @Override
    public void onClick(View view) {
        // Cancels the success dialog first, then passes the values captured at construction to the
        // note dialog unchanged.
        dialog.cancel();
        MainActivity.showNoteDialog(rating, rideId, position, photo, comments);
    }
}
