package payment;

import android.content.Intent;
import android.view.View;

import com.jalnoto.over.activity.PaymentDetailActivity;

import app.driver.RideAdapter;
import data.RideData;

/**
 * The "Pay via ... →" label of a paid ride: opens the ride's payment detail (receipt) screen.
 */
public class PayClickListener implements View.OnClickListener {
    public final RideAdapter adapter;
    public final RideData ride;
    /**
     * The lambda-group id the caller passes (1); not used.
     */
    public final int kind;

    public PayClickListener(RideAdapter adapter, RideData ride, int kind) {
        this.adapter = adapter;
        this.ride = ride;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, PaymentDetailActivity.class);
        // The ride id is put as a String, not a number, so the receiving screen has to read it
        // with getStringExtra. checkingVar is always ride_list here.
        intent.putExtra("ride_id", String.valueOf(ride.rideId));
        intent.putExtra("checkingVar", "ride_list");
        adapter.context.startActivity(intent);
    }
}
