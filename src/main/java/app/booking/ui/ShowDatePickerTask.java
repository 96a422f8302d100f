/*
 * Runnable run on the UI thread that builds the date picker opened at the given day. It registers
 * DatePickedListener with that same day as the lower bound and adds a cancel button handled by
 * DatePickerCancelListener. It then shows the picker and hides the progress indicator that the
 * date button showed.
 */
package app.booking.ui;

import android.app.DatePickerDialog;

import com.jalnoto.over.Booking.SelectPlanActivity;
import com.over.user.R;

import java.util.Objects;

import common.AppPrefs;

public final class ShowDatePickerTask implements Runnable {
    public final SelectPlanActivity activity;
    public final int year;
    public final int month;
    public final int day;
    public ShowDatePickerTask(SelectPlanActivity activity, int year, int month, int day) {
        this.activity = activity;
        this.year = year;
        this.month = month;
        this.day = day;
    }
    @Override
    public final void run() {
        SelectPlanActivity activity = this.activity;
        int year = this.year;
        int month = this.month;
        int day = this.day;
        Objects.requireNonNull(activity);

        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickedListener(activity, year, month, day), year, month, day);
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel),  new DatePickerCancelListener(activity, dialog));
        // The minimum is set one second before now so today stays selectable while earlier days
        // are disabled in the calendar.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        if (!dialog.isShowing()) {
            // A tap outside does not close the picker, so the user leaves it through a date or the
            // cancel button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            AppPrefs.hideProgress();
        }
    }
}
