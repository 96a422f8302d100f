package booking;

import com.over.user.R;

import app.booking.BookingListFragment;

/**
 * The customer's completed bookings.
 */
public class CompletedRideFragment extends BookingListFragment {
    public CompletedRideFragment() {
        // These three values alone set this list apart from the other ride lists.
        super("completed", R.string.item_completed, "RideCompleted");
    }
}
