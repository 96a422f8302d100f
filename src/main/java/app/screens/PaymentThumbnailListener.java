package app.screens;

import com.jalnoto.over.activity.PaymentDetailActivity;
import com.over.user.R;

public class PaymentThumbnailListener implements s2.f {
  public final PaymentDetailActivity activity;

  public PaymentThumbnailListener(PaymentDetailActivity a) {
    this.activity = a;
  }

  @Override
  public boolean b(c2.q_2 exception, Object model, t2.g_2 target, boolean isFirstResource) {
    this.activity.customerImage.setImageDrawable(this.activity.context.getResources().getDrawable(R.drawable.user_profile));
    return false;
  }

  @Override
  public boolean a(Object resource, Object model, t2.g_2 target, a2.a_2 dataSource, boolean isFirstResource) {
    return false;
  }
}
