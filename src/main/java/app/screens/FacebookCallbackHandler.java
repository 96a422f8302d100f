package app.screens;

import com.jalnoto.over.activity.EnterMobileNumber_Activity;

public class FacebookCallbackHandler implements y2.n_2<x3.z_2> {
  public final EnterMobileNumber_Activity activity;

  public FacebookCallbackHandler(EnterMobileNumber_Activity a) {
    this.activity = a;
  }
}
