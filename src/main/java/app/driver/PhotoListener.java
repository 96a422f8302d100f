package app.driver;

import android.graphics.drawable.Drawable;

/**
 * Glide listener for a rider photo; returning false lets Glide finish updating the target as
 * usual.
 */
public class PhotoListener implements s2.f
{
    public final RideAdapter host;
    public final RideAdapter.RederViewHolderTemp holder;

    public PhotoListener(RideAdapter rideAdapter, RideAdapter.RederViewHolderTemp viewHolder)
    {
        this.host = rideAdapter;
        this.holder = viewHolder;
    }

    @Override
    public boolean b(c2.q_2 e, Object obj, t2.g_2 target, boolean isFirstResource)
    {
        // On a failed load the default profile image replaces the photo.
        holder.userPhotoView.setImageDrawable(host.context.getResources().getDrawable(
                com.over.user.R.drawable.user_profile));
        return false;
    }

    @Override
    public boolean a(Object resource, Object obj, t2.g_2 target,
                                   a2.a_2 dataSource, boolean isFirstResource)
    {
        Drawable drawable = (Drawable)resource;
        return false;
    }
}
