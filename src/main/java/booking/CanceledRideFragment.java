package booking;

import com.over.user.R;

import app.booking.BookingListFragment;

/**
 * The customer's canceled and rejected bookings.
 */
public class CanceledRideFragment extends BookingListFragment {
    public CanceledRideFragment() {
        // These three values alone set this list apart from the other ride lists.
        super("canceled", R.string.item_canceled, "RideCanceled");
    }
}
