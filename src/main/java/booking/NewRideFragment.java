package booking;

import com.over.user.R;

import app.booking.BookingListFragment;

/**
 * The customer's new bookings.
 */
public class NewRideFragment extends BookingListFragment {
    public NewRideFragment() {
        // These three values alone set this list apart from the other ride lists.
        super("new", R.string.item_new, "RideNew");
    }
}
