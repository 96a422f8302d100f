package screens;

import android.widget.RatingBar;

/**
 * Keeps the rating chosen in MainActivity's note dialog in the shared one-element holder.
 */
public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final String[] ratingHolder;

    public RatingChangeListener(String[] ratingHolder) {
        this.ratingHolder = ratingHolder;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Stored as text, for example "3.5", and read from the bar rather than from the rating
        // argument.
        ratingHolder[0] = String.valueOf(ratingBar.getRating());
    }
}
