/*
 * Writes each new rating-bar value as text into slot 0 of the array it holds, so 3.5 becomes
 * "3.5". The activity argument is not kept.
 */
package app.screens;

import android.widget.RatingBar;

import com.jalnoto.over.activity.InvoiceActivity;

public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
  public final String[] ratings;

  public RatingChangeListener(InvoiceActivity a, String[] r) {
    this.ratings = r;
  }

  @Override
  public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
    ratings[0] = String.valueOf(ratingBar.getRating());
  }
}
