/*
 * Glide listener for the customer's picture on the payment detail screen. When loading fails, it
 * puts the user_profile drawable into customerImage.
 */
package app.screens;

import com.jalnoto.over.activity.PaymentDetailActivity;
import com.over.user.R;

public class PaymentThumbnailListener implements com.bumptech.glide.request.RequestListener {
  public final PaymentDetailActivity activity;

  public PaymentThumbnailListener(PaymentDetailActivity a) {
    this.activity = a;
  }

  @Override
  public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException exception, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
    this.activity.customerImage.setImageDrawable(this.activity.context.getResources().getDrawable(R.drawable.user_profile));
    // False lets Glide carry on with its own failure handling for the target, so an error drawable
    // set on the request could still replace this one.
    return false;
  }

  @Override
  public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
    return false;
  }
}
