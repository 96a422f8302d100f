/*
 * Receives the day chosen in the date picker and rejects a day earlier than the starting day when
 * the year and month match. Otherwise it stores the date as day/month/year in the activity's
 * selectedDetail and opens a 12-hour time picker. Confirming the time hands off to
 * SelectionClickListener with action 0, which appends the time. Cancelling or dismissing the time
 * picker clears the stored date and the date field, so selectedDetail is never left holding a date
 * without a time.
 */
package app.booking.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.Toast;

import com.jalnoto.over.Booking.SelectPlanActivity;

import java.util.Objects;

import common.AppPrefs;

public final class DatePickedListener implements DatePickerDialog.OnDateSetListener {

    public final SelectPlanActivity activity;
    /**
     * The day the picker opened on, which ShowDatePickerTask passes in as today; month is
     * zero-based like the picker's.
     */
    public final int minYear;
    public final int minMonth;
    public final int minDay;

    public DatePickedListener(SelectPlanActivity activity, int minYear, int minMonth, int minDay) {
        this.activity = activity;
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.minDay = minDay;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        SelectPlanActivity activity = this.activity;
        int minYear = this.minYear;
        int minMonth = this.minMonth;
        int minDay = this.minDay;
        Objects.requireNonNull(activity);

        // A day before the minimum in the same month and year is rejected
        if (year == minYear && month+1 == minMonth+1 && dayOfMonth < minDay) {
            Toast.makeText(activity, "invalid date", Toast.LENGTH_LONG).show();
        } else {
            activity.selectedDetail = "";
            // The month is shifted to one-based for display, so day 5 in month index 2 becomes
            // "5/3/" followed by the year.
            activity.selectedDetail = dayOfMonth +
                    "/" +
                    (month + 1) +
                    "/" +
                    year;
            AppPrefs.hideProgress();
            // The progress is re-shown so it stays up while the time picker is open; confirming or
            // cancelling the time hides it.
            AppPrefs.showProgress(activity);

            // The picker starts at 0:00 and shows a 12-hour clock.
            com.google.android.material.timepicker.MaterialTimePicker timePicker = new com.google.android.material.timepicker.MaterialTimePicker.Builder()
                    .setTimeFormat(com.google.android.material.timepicker.TimeFormat.CLOCK_12H).setHour(0).setMinute(0).build();

            timePicker.show(activity.getSupportFragmentManager(), "TIME_PICKER");
            SelectionClickListener listener = new SelectionClickListener(activity, timePicker, 0);
            timePicker.addOnPositiveButtonClickListener(listener);
            // Cancelling the time drops the date picked without it and hides the progress.
            Runnable dropDate = () -> { activity.selectedDetail = ""; activity.startDateTxt.setText(""); AppPrefs.hideProgress(); };
            timePicker.addOnNegativeButtonClickListener(v -> dropDate.run());
            timePicker.addOnCancelListener(d -> dropDate.run());
        }
    }
}
