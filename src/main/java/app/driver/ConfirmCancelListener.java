/*
 * Starts cancelling a ride once the user confirms. It shows the shared progress indicator, then
 * runs the adapter's CancelRideTask with the ride id, position and driver id as strings, followed
 * by the payload, in that order.
 */
package app.driver;

import android.content.DialogInterface;

import common.AppPrefs;

public class ConfirmCancelListener implements DialogInterface.OnClickListener   {
    public final RideAdapter adapter;
    public final int rideId;
    public final int position;
    public final int driverId;
    public final String payload;
    public ConfirmCancelListener(RideAdapter adapter, int rideId, int position, int driverId, String payload) {
        this.adapter = adapter;
        this.rideId = rideId;
        this.driverId = driverId;
        this.position = position;
        this.payload = payload;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress shows before the cancel request starts.
        AppPrefs.showProgress(adapter.context);

        // CancelRideTask is an inner class of RideAdapter, so it is created on this adapter
        // instance.
        adapter.new CancelRideTask().execute(String.valueOf(rideId),
                String.valueOf(position), String.valueOf(driverId), payload);
    }
}
