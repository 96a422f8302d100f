package app.screens;

import com.jalnoto.over.activity.InvoiceActivity;

public class NoOpImageListener implements s2.f {
  public NoOpImageListener(InvoiceActivity activity) {}

  @Override
  public boolean b(c2.q_2 exception, Object model, t2.g_2 target, boolean isFirstResource) {
    return false;
  }

  @Override
  public boolean a(Object resource, Object model, t2.g_2 target, a2.a_2 dataSource, boolean isFirstResource) {
    return false;
  }
}
