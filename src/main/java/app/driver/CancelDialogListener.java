/*
 * Handles the "No" button of the cancel-request dialog by cancelling the dialog, which leaves the
 * ride untouched.
 */
package app.driver;

import android.content.DialogInterface;

public class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
    public CancelDialogListener(RideAdapter adapter) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
