/*
 * Glide request listener that neither handles failures nor replaces the loaded image. Both
 * callbacks return false, so Glide applies its normal handling: it sets the drawable into the
 * target or shows any error image.
 */
package app.driver;

import android.graphics.drawable.Drawable;

public class DefaultImageListener implements com.bumptech.glide.request.RequestListener {

    public DefaultImageListener(RideAdapter adapter) {
    }

    @Override
    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target target,
                                boolean isFirstResource) {

        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target,
                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        Drawable resource1 = (Drawable) resource;

        return false;
    }
}
