package app.booking.ui;

import android.graphics.drawable.Drawable;

import c2.q_2;

import com.jalnoto.over.Booking.EndDetailsActivity;

/**
 * Image load callback whose only job is to swap in the default profile picture on failure.
 */
public class ProfileImageFallbackListener implements s2.f {
    public final EndDetailsActivity activity;

    public ProfileImageFallbackListener(EndDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(Object resource, Object model, t2.g_2 target, a2.a_2 dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        // Returning false lets the loader set the loaded image on the target itself.
        return false;
    }

    // Falls back to the default profile picture when loading fails
    @Override
    public boolean b(q_2 error, Object model, t2.g_2 target, boolean isFirstResource) {
        activity.driverImageView.setImageDrawable(activity.getResources().getDrawable(com.over.user.R.drawable.user_profile));
        // Returning false lets the loader continue its own failure handling after the fallback is
        // set.
        return false;
    }
}
