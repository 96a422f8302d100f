/*
 * When run, opens IntroActivity and finishes the splash activity, so pressing back from the intro
 * screen does not return to the splash.
 */
package app.screens;

import android.content.Intent;

import com.jalnoto.over.activity.IntroActivity;
import com.jalnoto.over.activity.SplashActivity;

public class SplashNavigator implements Runnable {
  public final SplashActivity activity;

  public SplashNavigator(SplashActivity a) {
    this.activity = a;
  }

  @Override
  public void run() {
    activity.startActivity(new Intent(activity, IntroActivity.class));
    activity.finish();
  }
}
