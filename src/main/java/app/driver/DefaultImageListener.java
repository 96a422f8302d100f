package app.driver;

import android.graphics.drawable.Drawable;

/**
 * Glide listener that adds no behaviour; returning false from both callbacks leaves Glide's
 * default handling in place.
 */
public class DefaultImageListener implements s2.f {

    public DefaultImageListener(RideAdapter adapter) {
    }

    @Override
    public boolean b(c2.q_2 e, Object model, t2.g_2 target,
                                boolean isFirstResource) {

        return false;
    }

    @Override
    public boolean a(Object resource, Object model, t2.g_2 target,
                                   a2.a_2 dataSource, boolean isFirstResource) {
        Drawable resource1 = (Drawable) resource;

        return false;
    }
}
