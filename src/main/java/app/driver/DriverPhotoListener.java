package app.driver;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Glide callbacks for a driver photo; returning false lets Glide go on with its own handling of
 * the target.
 */
public class DriverPhotoListener implements s2.f {
    public final DriverListAdapter adapter;
    public final DriverListAdapter.DriverViewHolder holder;
    public DriverPhotoListener(DriverListAdapter adapter, DriverListAdapter.DriverViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public boolean b(c2.q_2 e, Object model, t2.g_2 target, boolean isFirstResource) {
        // On a failed load the spinner is hidden and the default profile image replaces the
        // missing photo.
        holder.progressBar.setVisibility(View.GONE);
        holder.photo.setImageDrawable(this.adapter.context.getResources().getDrawable(com.over.user.R.drawable.user_profile));
        return false;
    }

    @Override
    public boolean a(Object resource, Object model, t2.g_2 target, a2.a_2 dataSource, boolean isFirstResource) {
        Drawable resource1 = (Drawable) resource;
        // On success only the spinner is hidden; Glide sets the loaded image itself.
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
