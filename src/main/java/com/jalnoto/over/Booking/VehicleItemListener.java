package com.jalnoto.over.Booking;

import app.touch.ItemClickListener;

/**
 * Holds the activity for vehicle row taps; no click handling is defined in this class.
 */
public class VehicleItemListener implements ItemClickListener {
    public final SelectPlanActivity activity;

    public VehicleItemListener(SelectPlanActivity activity) {
        this.activity = activity;
    }

}
