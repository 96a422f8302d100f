/*
 * Handles a tap on the date button by showing the progress indicator. It reads today's year, month
 * and day from the device calendar and posts a ShowDatePickerTask to the UI thread with them, and
 * that task hides the indicator again once the picker is up.
 */
package app.booking.ui;

import android.view.View;

import com.jalnoto.over.Booking.SelectPlanActivity;

import java.util.Calendar;
import java.util.Objects;

import common.AppPrefs;

public class DateButtonClickListener implements View.OnClickListener {

    public final SelectPlanActivity activity;

    public DateButtonClickListener(SelectPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppPrefs.showProgress(activity);

        SelectPlanActivity activity = this.activity;
        Objects.requireNonNull(activity);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (0 to 11), which is the form DatePickerDialog and
        // DatePickedListener expect.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        activity.runOnUiThread(new ShowDatePickerTask(activity, year, month, day));
    }
}
