package com.jalnoto.over.Booking;

import android.view.View;

import listener.ItemClickListener;

/**
 * Handles vehicle row taps: the tapped type is selected and its price years are loaded.
 */
public class VehicleItemListener implements ItemClickListener {
    public final SelectPlanActivity activity;

    public VehicleItemListener(SelectPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= activity.vehicleTypes.size()) return;
        activity.selectedVehicleType = activity.vehicleTypes.get(position).id;
        activity.vehicleTypeAdapter.selectedIndex = position;
        activity.vehicleTypeAdapter.notifyDataSetChanged();
        activity.new PricesTask().execute(new String[0]);
    }
}
