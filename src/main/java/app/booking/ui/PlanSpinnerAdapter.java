/*
 * Spinner adapter whose drop-down rows take their background from the activity's
 * selectedYearIndex. The row at that position is grey and every other row is white. The index is
 * read on each call, so the highlight follows the activity's current selection.
 */
package app.booking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoto.over.Booking.SelectPlanActivity;
import com.over.user.R;

import java.util.ArrayList;

import driver.BaseSpinnerAdapter;

public class PlanSpinnerAdapter extends BaseSpinnerAdapter {

    public final SelectPlanActivity activity;

    public PlanSpinnerAdapter(SelectPlanActivity activity, Context context, ArrayList arrayList) {
        super(context, arrayList);
        this.activity = activity;
    }

    // Highlights the currently selected entry in the drop-down list
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, null, parent);
        SelectPlanActivity activity = this.activity;

        // Both branches set a colour, so a row never keeps grey from an earlier selection.
        if (position == activity.selectedYearIndex) {
            view.setBackgroundColor(activity.getResources().getColor(R.color.colorGrey));
        } else {
            view.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
        }

        return view;
    }
}
