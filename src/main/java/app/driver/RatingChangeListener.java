/*
 * Copies each new rating bar value, as a string, into slot zero of the array that
 * SubmitNoteClickListener reads when the note is saved.
 */
package app.driver;

import android.widget.RatingBar;

public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final String[] ratingHolder;
    public RatingChangeListener(RideAdapter outer, String[] ratingHolder) {
        this.ratingHolder = ratingHolder;
    }
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        ratingHolder[0] = String.valueOf(ratingBar.getRating());
    }
}
