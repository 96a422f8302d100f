/*
 * Closes the dialog it was built with whenever the view it is attached to is clicked, whatever
 * that view is.
 */
package app.booking.ui;

import android.app.Dialog;
import android.view.View;

import com.jalnoto.over.Booking.SelectPlanActivity;

public class DialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListener(SelectPlanActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
