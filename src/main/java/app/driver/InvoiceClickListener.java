/*
 * Opens InvoiceActivity for a ride when clicked. The amount, payment method, note, driver photo,
 * comments and trip figures from the RideData are passed as intent extras.
 */
package app.driver;

import android.content.Intent;
import android.view.View;

import com.jalnoto.over.activity.InvoiceActivity;

import data.RideData;

public class InvoiceClickListener implements View.OnClickListener {
    public final RideAdapter adapter;
    public final RideData ride;
    public final int position;

    public InvoiceClickListener(RideAdapter adapter, RideData ride, int position) {
        this.adapter = adapter;
        this.ride = ride;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int ride_id = ride.rideId;
        Intent intent = new Intent(adapter.context, InvoiceActivity.class);
        intent.putExtra("amount", ride.amount);
        // The ids and the position are passed as strings, so the receiving activity must read them
        // with getStringExtra. For example, ride id 42 arrives as "42".
        intent.putExtra("ride_id", String.valueOf(ride_id));
        intent.putExtra("driver_id", String.valueOf(ride.driverId));
        intent.putExtra("position", String.valueOf(position));
        intent.putExtra("pay_method", ride.payMethod);
        intent.putExtra("note", ride.note);
        intent.putExtra("driver_photo", ride.driverPhoto);
        intent.putExtra("comments", ride.comments);
        intent.putExtra("without_gst", ride.withoutGst);
        intent.putExtra("trip_amount", ride.tripAmount);
        intent.putExtra("trip_commission", ride.tripCommission);
        adapter.context.startActivity(intent);
    }
}
