/*
 * Countdown for the OTP screen. Each tick shows the whole seconds left in the activity's timer
 * text; at the end it shows "00s" and makes the resend view visible.
 */
package app.screens;

import android.os.CountDownTimer;
import android.view.View;

import com.jalnoto.over.activity.OtpLoginActivity;

import java.util.concurrent.TimeUnit;

public class OtpCountDownTimer extends CountDownTimer {
  public final OtpLoginActivity activity;

  public OtpCountDownTimer(OtpLoginActivity a, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = a;
  }

  @Override
  public void onFinish() {
    activity.timerText.setText("00s");
    activity.resendView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // toSeconds truncates, so 29,900 ms left shows as "29s".
    activity.timerText.setText(new StringBuilder("").append(String.format("%ds", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished))).toString());
  }
}
