/*
 * Handles the date picker's cancel button. Only the negative button dismisses the dialog and hides
 * the progress indicator shown by DateButtonClickListener; any other button index is ignored.
 */
package app.booking.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.jalnoto.over.Booking.SelectPlanActivity;

import common.AppPrefs;

public class DatePickerCancelListener implements DialogInterface.OnClickListener {

    public final DatePickerDialog dialog;

    public DatePickerCancelListener(SelectPlanActivity activity, DatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
            AppPrefs.hideProgress();
        }
    }
}
