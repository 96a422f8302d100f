/*
 * Reacts to a year being chosen in the spinner. It records the position and, for any entry past
 * the first, copies that entry's fields onto the activity and fetches plans. The contractor task
 * is used when the stored user type equals "Contractor" ignoring case; every other user type uses
 * PackagesTask.
 */
package com.jalnoto.over.Booking;

import android.view.View;
import android.widget.AdapterView;

import common.AppPrefs;

public class PlanSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SelectPlanActivity activity;
    public PlanSpinnerListener(SelectPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        activity.selectedYearIndex = position;

        // Position 0 counts as no choice: the three year strings are reset and no plans are
        // fetched. Picking position 2 copies years.get(2) and starts a fetch.
        if(position > 0) {
            activity.selectedYearId = activity.years.get(position).startYear;
            activity.selectedYearName = activity.years.get(position).endYear;
            activity.selectedYearValue = activity.years.get(position).price;

            // To call packages
            if(AppPrefs.getUserType(activity.getApplicationContext()).equalsIgnoreCase
                    ("Contractor")) {
                activity.new ContractorPackagesTask().execute(new String[0]);
            } else {
                activity.new PackagesTask().execute(new String[0]);
            }

        } else {
            activity.selectedYearId = "";
            activity.selectedYearName = "";
            activity.selectedYearValue = "";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
