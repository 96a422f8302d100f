/*
 * Closes the dialog it was built with when its view is tapped; showSubscribeSuccess attaches it to
 * the success dialog's close label.
 */
package app.driver;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class CancelDialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public CancelDialogClickListener(RideAdapter outer, AlertDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
