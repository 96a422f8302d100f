/*
 * Glide listener that changes nothing. Both callbacks return false, so Glide still applies the
 * loaded image or its own failure handling to the target. The activity argument is not kept.
 */
package app.screens;

import com.jalnoto.over.activity.InvoiceActivity;

public class NoOpImageListener implements com.bumptech.glide.request.RequestListener {
  public NoOpImageListener(InvoiceActivity activity) {}

  @Override
  public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException exception, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
    return false;
  }

  @Override
  public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
    return false;
  }
}
