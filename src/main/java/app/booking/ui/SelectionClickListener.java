/*
 * Click handler shared by two screens, with the action code choosing how owner and item are cast.
 * Action 0 expects a SelectPlanActivity and its time picker and adds the picked time to the stored
 * date. Any other code expects a RideAdapter and a RideData and opens AgreementActivity for that
 * ride. A mismatch between action and argument types fails with a ClassCastException at click
 * time.
 */
package app.booking.ui;

import android.content.Intent;
import android.view.View;

import com.jalnoto.over.Booking.SelectPlanActivity;
import com.jalnoto.over.activity.AgreementActivity;

import java.util.Locale;
import java.util.Objects;

import common.AppPrefs;
import data.RideData;
import app.driver.RideAdapter;

public final class SelectionClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;
    public final Object item;
    public SelectionClickListener(Object owner, Object item, int action) {
        this.action = action;
        this.owner = owner;
        this.item = item;
    }
    @Override
    public final void onClick(View view) {
        // 0 appends the picked time to the plan date, any other value opens the ride agreement
        switch(this.action) {
            case 0: {
                SelectPlanActivity activity = (SelectPlanActivity)this.owner;
                com.google.android.material.timepicker.MaterialTimePicker timePicker = (com.google.android.material.timepicker.MaterialTimePicker)this.item;
                Objects.requireNonNull(activity);

                // getHour is in the 0 to 23 range even on a 12-hour picker, and % 24 keeps it
                // there. For example, 2:05 PM reads as hour 14 and formats as "14:05".
                int hour = timePicker.getHour() % 24;
                int minute = timePicker.getMinute();
                // Locale.US keeps the digits ASCII whatever the device's locale.
                String timeString = String.format(Locale.US, "%02d:%02d", hour, minute);
                // This relies on DatePickedListener having just set the date. A date of "5/3/"
                // plus the year becomes that date, a space, then "14:05".
                activity.selectedDetail = activity.selectedDetail + " " + timeString;
                activity.startDateTxt.setText(activity.selectedDetail);
                AppPrefs.hideProgress();
                break;
            }
            default: {
                RideAdapter adapter = (RideAdapter)this.owner;
                RideData ride = (RideData)this.item;
                Objects.requireNonNull(adapter);
                int rideId = ride.id;
                Intent intent = new Intent(adapter.context, AgreementActivity.class);
                // The ride id goes over as a String extra under "ride_id".
                intent.putExtra("ride_id", String.valueOf(rideId));
                adapter.context.startActivity(intent);
            }
        }
    }
}
