/*
 * When clicked, opens RideAdapter's note dialog for the ride, passing its note, driver id as a
 * string, list position, driver photo and comments.
 */
package app.driver;

import android.view.View;

import org.json.JSONException;

import data.RideData;

public class ReportListener implements View.OnClickListener {
    public final RideAdapter adapter;
    public final int position;
    public final RideData ride;

    public ReportListener(RideAdapter adapter, RideData ride, int position) {
        this.adapter = adapter;
        this.ride = ride;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            RideAdapter.showNoteDialog(adapter, ride.note, String.valueOf(ride.driverId),
                    position, ride.driverPhoto, ride.comments);
        } catch (JSONException e) {
            // A JSONException thrown while building the dialog is only printed, and the click
            // returns normally.
            e.printStackTrace();
        }
    }
}
