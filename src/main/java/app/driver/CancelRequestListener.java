/*
 * When clicked, asks the user to confirm cancelling a ride request in a dialog that cannot be
 * dismissed any other way. "Yes" hands the ride id, list position, driver id and payload to
 * ConfirmCancelListener, and "No" just closes the dialog.
 */
package app.driver;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.over.user.R;

import data.RideData;

public class CancelRequestListener implements View.OnClickListener  {
    public final RideAdapter adapter;
    public final RideData ride;
    public final int position;
    public CancelRequestListener(RideAdapter adapter, RideData ride, int position) {
        this.adapter = adapter;
        this.ride = ride;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // These values are read when the click happens, not when the listener is built, so they
        // match the ride object at that moment.
        int rideId = ride.rideId;
        int pos = position;
        int driverId = ride.driverId;
        String payload = ride.payload;

        AlertDialog.Builder b = new AlertDialog.Builder(adapter.context);
        String string = adapter.context.getResources().getString(
                R.string.do_you_want_to_cancel_your_request);
        b.setMessage(string);
        // With cancelable off, a back press or an outside tap cannot dismiss the dialog; only
        // "Yes" or "No" closes it.
        b.setCancelable(false);
        ConfirmCancelListener onClickListener =
                new ConfirmCancelListener(adapter, rideId, pos, driverId, payload);
        b.setPositiveButton("Yes", onClickListener);
        CancelDialogListener onClickListener2 = new CancelDialogListener(adapter);
        b.setNegativeButton("No", onClickListener2);
        AlertDialog b2 = b.create();
        b2.show();
    }
}
