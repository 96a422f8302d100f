/*
 * Glide request listener for the driver's profile picture. A successful load is left entirely to
 * Glide. A failed load puts the default user_profile drawable into the activity's imgDriver.
 */
package app.booking.ui;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.GlideException;

import com.jalnoto.over.Booking.EndDetailsActivity;

public class ProfileImageFallbackListener implements com.bumptech.glide.request.RequestListener {
    public final EndDetailsActivity activity;

    public ProfileImageFallbackListener(EndDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        // Returning false lets Glide put the loaded image into its target as usual.
        return false;
    }

    // Falls back to the default profile picture when loading fails
    @Override
    public boolean onLoadFailed(GlideException error, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        activity.imgDriver.setImageDrawable(activity.getResources().getDrawable(com.over.user.R.drawable.user_profile));
        // Returning false leaves Glide's own failure handling in place after the default picture
        // is set.
        return false;
    }
}
