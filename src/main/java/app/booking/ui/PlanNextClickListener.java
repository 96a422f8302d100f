/*
 * Handles the Next button on the plan sheet. A date and time must already be in the activity's
 * selectedDetail. For hourly plans it replaces selectedPlanPrice with hours times unit price. It
 * then closes the sheet and starts SelectOverActivity with the booking choices as extras. If no
 * date is set, it shows a prompt and leaves the sheet open.
 */
package app.booking.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jalnoto.over.Booking.SelectOverActivity;
import com.jalnoto.over.Booking.SelectPlanActivity;
import com.over.user.R;

import dialogs.DialogUtils;
import util.StringUtils;

public class PlanNextClickListener implements View.OnClickListener {
    public final SelectPlanActivity activity;
    public final Dialog dialog;

    public PlanNextClickListener(SelectPlanActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // selectedDetail is empty until both date and time are picked, because DatePickedListener
        // clears it when the time picker is cancelled.
        if (activity.selectedDetail.length() != 0) {

            SelectPlanActivity activity = this.activity;
            String hours = "";
            // Hourly plans are priced per hour entered
            if (activity.selectedPlanName.contains("Hour") || activity.selectedPlanName.contains("Hourly")) {
                hours = activity.hoursInput.getText().toString();
                StringBuilder builder = StringUtils.builderOf("");
                float parseFloat = Float.parseFloat(activity.selectedPlanPrice);
                // Total equals hours times unit price; for example, "3" hours at "20" gives
                // "60.0". Empty or non-numeric hours keep the sheet open with a prompt.
                try {
                    activity.selectedPlanPrice = builder.append(Float.parseFloat(hours) * parseFloat).toString();
                } catch (NumberFormatException e) {
                    DialogUtils.showMessage(activity, "Please enter the number of hours");
                    return;
                }
            }
            // The sheet is dismissed only after the hours check passes, so a bad entry keeps it
            // open for correction.
            dialog.dismiss();

            // For plans that are not hourly, hours stays empty and selectedPlanPrice is sent
            // unchanged.
            Intent intent = new Intent(activity, SelectOverActivity.class);
            intent.putExtra("selected_address", activity.address);
            intent.putExtra("selected_latitude", activity.latitude);
            intent.putExtra("selected_longitude", activity.longitude);
            intent.putExtra("selected_planId", activity.selectedPlanId);
            intent.putExtra("selected_planName", activity.selectedPlanName);
            intent.putExtra("selected_planDate", activity.selectedDetail);
            intent.putExtra("selected_planAmount", activity.selectedPlanPrice);
            intent.putExtra("selected_vtype", activity.selectedVehicleType);
            intent.putExtra("hours_number", hours);
            // Concatenating with an empty string makes these four extras Strings whatever the
            // field types, so the receiver must read them as strings.
            intent.putExtra("state_id", "" + activity.selectedState);
            intent.putExtra("selected_year_from", "" + activity.selectedYearId);
            intent.putExtra("selected_year_to", "" + activity.selectedYearName);
            intent.putExtra("selected_year_price", "" + activity.selectedYearValue);
            activity.startActivity(intent);
        } else {
            androidx.appcompat.app.AppCompatActivity activity2 = activity;
            // No date and time chosen: show the select_date_time message and keep the sheet open.
            DialogUtils.showMessage(activity2, activity2.getResources().getString(R.string.select_date_time));
        }
    }
}
