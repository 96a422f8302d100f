package screens;

import android.widget.RatingBar;

/**
 * Keeps the rating chosen in MainActivity's note dialog in the shared one-element holder.
 */
public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final String[] ratings;

    public RatingChangeListener(String[] ratings) {
        this.ratings = ratings;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        ratings[0] = String.valueOf(ratingBar.getRating());
    }
}
