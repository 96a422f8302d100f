/*
 * Glide callback for a ride's user photo in RideAdapter. A failed load shows the default profile
 * drawable in the holder's userPhotoView, and a successful load is left for Glide to display.
 */
package app.driver;

import android.graphics.drawable.Drawable;

public class PhotoListener implements com.bumptech.glide.request.RequestListener
{
    public final RideAdapter host;
    public final RideAdapter.RideViewHolder holder;

    public PhotoListener(RideAdapter rideAdapter, RideAdapter.RideViewHolder viewHolder)
    {
        this.host = rideAdapter;
        this.holder = viewHolder;
    }

    @Override
    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object obj, com.bumptech.glide.request.target.Target target, boolean isFirstResource)
    {
        // The drawable is set directly so the view shows a picture even when the request has no
        // error placeholder.
        holder.userPhotoView.setImageDrawable(host.context.getResources().getDrawable(
                com.over.user.R.drawable.user_profile));
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object obj, com.bumptech.glide.request.target.Target target,
                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource)
    {
        Drawable drawable = (Drawable)resource;
        // Returning false means Glide still sets the loaded resource into its target.
        return false;
    }
}
