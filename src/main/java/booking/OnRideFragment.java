package booking;

import com.over.user.R;

import app.booking.BookingListFragment;

/**
 * The customer's on-ride bookings.
 */
public class OnRideFragment extends BookingListFragment {
    public OnRideFragment() {
        // These three values alone set this list apart; the status text holds a space.
        super("on ride", R.string.item_onride, "RideOnRide");
    }
}
