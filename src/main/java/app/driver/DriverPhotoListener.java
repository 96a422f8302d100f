/*
 * Callback for one driver photo load in DriverListAdapter. Either outcome hides the row's progress
 * bar, and a failure also puts the default profile picture into the photo view.
 */
package app.driver;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DriverPhotoListener implements com.bumptech.glide.request.RequestListener {
    public final DriverListAdapter adapter;
    public final DriverListAdapter.DriverViewHolder holder;
    public DriverPhotoListener(DriverListAdapter adapter, DriverListAdapter.DriverViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        // The default picture is set by hand so the row does not stay blank after a failed load.
        holder.photo.setImageDrawable(this.adapter.context.getResources().getDrawable(com.over.user.R.drawable.user_profile));
        // Returning false lets Glide carry on with its own failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        Drawable resource1 = (Drawable) resource;
        holder.progressBar.setVisibility(View.GONE);
        // Returning false lets Glide put the loaded drawable into holder.photo itself.
        return false;
    }
}
