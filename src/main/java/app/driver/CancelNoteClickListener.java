/*
 * Cancels whichever rating dialog RideAdapter's static dialog field currently holds, on a tap of
 * the dialog's cancel label.
 */
package app.driver;

import android.view.View;

public class CancelNoteClickListener implements View.OnClickListener {
    public CancelNoteClickListener(RideAdapter outer) {
    }
    @Override
    public void onClick(View view) {
        RideAdapter.dialog.cancel();
    }
}
