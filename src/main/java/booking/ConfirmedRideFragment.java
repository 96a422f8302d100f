package booking;

import com.over.user.R;

import app.booking.BookingListFragment;

/**
 * The customer's confirmed bookings.
 */
public class ConfirmedRideFragment extends BookingListFragment {
    public ConfirmedRideFragment() {
        // These three values alone set this list apart from the other ride lists.
        super("confirmed", R.string.item_confirmed, "RideConfirmed");
    }
}
