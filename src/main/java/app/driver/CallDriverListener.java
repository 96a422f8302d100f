/*
 * Places a phone call to the ride's driver when the view is clicked. It checks the call permission
 * through the adapter's context, and if the permission is missing it asks for it with request code
 * 1 instead of calling.
 */
package app.driver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import data.RideData;

public class CallDriverListener implements View.OnClickListener {
    public final RideAdapter adapter;

    public final RideData ride;

    public CallDriverListener(RideAdapter adapter, RideData ride) {
        this.adapter = adapter;
        this.ride = ride;
    }

    @Override
    public void onClick(View view) {
        // ride.phone must be non-null because trim() is called on it before the number is dialed.
        String driver_phone = ride.phone;
        RideAdapter thisAdapter = adapter;
        // Ask for the call permission first; only place the call once it is granted
        if (androidx.core.content.ContextCompat.checkSelfPermission(thisAdapter.context, "android.permission.CALL_PHONE") != 0) {
            // The adapter's context must be an Activity for this cast. Since nothing else happens
            // on this branch, the user has to tap again after granting the permission.
            androidx.core.app.ActivityCompat.requestPermissions((Activity) thisAdapter.context, new String[]{"android.permission.CALL_PHONE"}, 1);
        } else {
            Intent in = new Intent("android.intent.action.CALL");
            in.setData(Uri.parse("tel: " + driver_phone.trim()));
            // The permission is checked again against the application context before the call
            // activity starts; 0 is the granted result.
            if (androidx.core.content.ContextCompat.checkSelfPermission(thisAdapter.context.getApplicationContext(), "android.permission.CALL_PHONE")
                    == 0) {

                thisAdapter.context.startActivity(in);
            }
        }
    }
}
