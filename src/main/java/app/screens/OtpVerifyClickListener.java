/*
 * Verify button for the OTP screen that checks the activity's static OTP field. On a failed check
 * it shows a message, focuses the field and raises the keyboard. Progress is shown and
 * OtpVerifyHolder is started only when both the empty check and the length check pass.
 */
package app.screens;

import android.view.View;
import android.view.WindowManager;

import com.jalnoto.over.activity.OtpLoginActivity;
import com.over.user.R;

public class OtpVerifyClickListener implements View.OnClickListener {
  public final OtpLoginActivity activity;

  public OtpVerifyClickListener(OtpLoginActivity a) {
    this.activity = a;
  }

  @Override
  public void onClick(View view) {
    boolean canProceed = true;
    if (OtpLoginActivity.otpInput.getText().toString().trim().isEmpty()) {
      dialogs.DialogUtils.showMessage(activity, activity.getResources().getString(R.string.enter_your_otp));
      if (OtpLoginActivity.otpInput.requestFocus()) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      }
      canProceed = false;
    }
    if (canProceed) {
      // Reached only with a non-empty code. The length is of the trimmed text, so "12345" is
      // rejected while " 123456 " and any longer entry pass.
      if (OtpLoginActivity.otpInput.getText().toString().trim().length() < 6) {
        dialogs.DialogUtils.showMessage(activity, activity.getResources().getString(R.string.enter_valid_otp));
        if (OtpLoginActivity.otpInput.requestFocus()) {
          activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        canProceed = false;
      }
      if (canProceed) {
        // The server checks the code (OtpVerifyResponseListener goes on to the login).
        activity.progressHelper.show();
        activity.new OtpVerifyHolder().execute();
      }
    }
  }
}
