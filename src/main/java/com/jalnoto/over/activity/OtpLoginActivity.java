package com.jalnoto.over.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalnoto.over.Utils.OtpEditText;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;

import app.screens.OtpCountDownTimer;
import app.screens.OtpVerifyClickListener;
import app.ui.LoadingDialog;
import common.AppPrefs;
import config.AppConstants;
import data.ProfileData;
import session.FcmHelper;

/**
 * Verifies the mobile number typed on EnterMobileNumber_Activity with a one-time code. The server
 * makes the code and sends it to the number by SMS; the typed code is checked by the server
 * (verify_otp.php), and a match logs in through user_mobile.php, links the push token
 * (update_fcm.php) and opens the next screen.
 */
public class OtpLoginActivity extends AppCompatActivity {

    /**
     * The endpoint that sends a new code (first send and resend), the one that checks a typed
     * code, and the backend endpoints of the login that follows a matching code.
     */
    public static final String OTP_SEND_URL = "https://user.service.example/auth/api/send_otp.php";
    public static final String OTP_VERIFY_URL = "https://user.service.example/auth/api/verify_otp.php";
    public static final String LOGIN_URL = "https://user.service.example/auth/api/user_mobile.php";
    public static final String UPDATE_FCM_URL = "https://user.service.example/auth/api/update_fcm.php";

    /**
     * Time (ms) before the resend link appears.
     */
    public static final long OTP_TIMEOUT_MS = 30 * 1000;

    /**
     * The same view under both names: the listeners read the text through otpInput.
     */
    public static EditText otpInput;
    /**
     * Being static, both refer to the view of the most recently created screen.
     */
    public static OtpEditText otpEditText;

    public Context context;
    public LoadingDialog progressHelper;
    public String phoneNumber = "";
    public TextView phoneView;
    public TextView timerText;
    public View resendView;
    public TextView verifyButton;
    public OtpCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_login);
        context = this;

        progressHelper = new LoadingDialog(this);

        String mobile = getIntent().getStringExtra("mobile_number");
        // A missing extra becomes "", so phoneNumber is never null and is always trimmed.
        phoneNumber = mobile == null ? "" : mobile.trim();

        phoneView = findViewById(R.id.tv_mobile_number);
        otpEditText = findViewById(R.id.otp_edit_text);
        // This must be set before an OtpVerifyHolder is created, because its field initializer
        // reads the text.
        otpInput = otpEditText;
        timerText = findViewById(R.id.tv_timer);
        resendView = findViewById(R.id.tv_resend);
        verifyButton = findViewById(R.id.btn_verify);

        // +91 is only shown on screen; the requests send the bare number.
        phoneView.setText("+91 " + phoneNumber);
        // The link stays hidden until the countdown reveals it.
        resendView.setVisibility(View.GONE);

        verifyButton.setOnClickListener(new OtpVerifyClickListener(this));
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh code replaces the old one; the resend reply restarts the countdown.
                progressHelper.show();
                new OtpSendHolder().execute();
            }
        });

        // The number was confirmed on the previous screen, so the first code goes out at once.
        // The countdown runs from here too, so a failed send still leads to the resend link.
        new OtpLoginClickListener(this).onClick(phoneView);
        startCountDown();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks from reaching the views of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (progressHelper != null) {
            // Dismissing here keeps the dialog's window from outliving the activity.
            progressHelper.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Called after a code was sent or sent again: focuses the code entry and (re)starts the
     * countdown that reveals the resend link.
     */
    public static void showOtpScreen(OtpLoginActivity activity) {
        // Each send restarts the full timeout, so the resend link hides again for 30 seconds.
        otpInput.requestFocus();
        activity.startCountDown();
    }

    /**
     * Hides the resend link and restarts the timer. The earlier timer is cancelled first, so only
     * one ever ticks. For example, 30000 ms with a 1000 ms interval gives about 30 ticks.
     */
    public void startCountDown() {
        resendView.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new OtpCountDownTimer(this, OTP_TIMEOUT_MS, 1000);
        countDownTimer.start();
    }

    /**
     * Stores the logged-in user as EnterMobileNumber_Activity.saveUserData does, then links the
     * push token to the user; the registration reply opens the next screen.
     */
    public static void onLoginSuccess(OtpLoginActivity activity, ProfileData profileData) {
        AppPrefs.saveLogin(profileData, activity.context);
        // Also kept: what the drawer and the requests read (names, phone, user category). The
        // number was just verified, so it is the user's phone.
        AppPrefs.saveFirstName(profileData.firstName, activity.context);
        AppPrefs.saveLastName(profileData.lastName, activity.context);
        AppPrefs.savePhone(activity.phoneNumber, activity.context);
        if (profileData.userCategory != null && profileData.userCategory.trim().length() > 0) {
            AppPrefs.saveUserCategory(profileData.userCategory, activity.context);
        }

        String userId = profileData.userId;
        // One-slot arrays let the callbacks write values that are read here afterwards. They start
        // as "", so a failed token fetch reads as blank.
        final String[] fcmToken = {""};
        final String[] deviceId = {""};
        String cachedToken = AppConstants.fcmToken;

        // With a cached token, registration starts at once; the blank checks of the other branch
        // do not apply here.
        if (cachedToken != null) {
            fcmToken[0] = cachedToken;
            deviceId[0] = Settings.Secure.getString(activity.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The method is static, so the task is bound explicitly to the given activity.
            activity.new OtpRegisterTask().execute(userId, fcmToken[0], deviceId[0] == null ? "" : deviceId[0]);
        } else {
            final OtpFcmTokenListener registration = new OtpFcmTokenListener(activity, fcmToken, deviceId, userId);
            FcmHelper.requestToken(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    registration.onComplete(task);
                    // Without a token or device id nothing is registered, and so no reply would
                    // open the next screen: the login itself succeeded, so go on.
                    if (fcmToken[0] == null || fcmToken[0].trim().isEmpty() || deviceId[0] == null || deviceId[0].trim().isEmpty()) {
                        activity.proceedAfterLogin();
                    }
                }
            });
        }
    }

    /**
     * Opens MainActivity when the stored profile is complete, otherwise the profile screen, as
     * EnterMobileNumber_Activity.navigateToNextScreen does.
     */
    public void proceedAfterLogin() {
        // Here the dialog is hidden, not dismissed; onDestroy dismisses it.
        if (progressHelper.isShowing()) {
            progressHelper.hide();
        }
        // The countdown is stopped because the screen is leaving.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // All five stored values must be non-blank; any single empty value sends the user to the
        // profile screen.
        boolean hasRequiredData = AppPrefs.getName(context).trim().length() != 0 &&
                AppPrefs.getEmail(context).trim().length() != 0 &&
                AppPrefs.getRole(context).trim().length() != 0 &&
                AppPrefs.getCity(context).trim().length() != 0 &&
                AppPrefs.getToken(context).trim().length() != 0;

        // This is set before leaving, whichever screen comes next.
        new FcmHelper(this).setFirstTimeLaunch(false);
        Intent intent;
        if (hasRequiredData) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("fragment_name", "");
        } else {
            intent = new Intent(this, UpdateActivity.class);
            // The verified number goes along to the profile screen.
            intent.putExtra("mobile_number", phoneNumber);
        }
        // The number screen below is left behind too.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Has the server send a new code to the number (OtpLoginClickListener, the resend link).
     * Reply: OtpSendResponseListener.
     */
    public class OtpSendHolder extends AsyncTask<String, Void, String> {
        /**
         * The listeners reach the screen through this field.
         */
        public final OtpLoginActivity activity = OtpLoginActivity.this;

        /**
         * This only queues the request, and Volley does the network work. So nothing is returned
         * and onPostExecute is empty.
         */
        @Override
        public String doInBackground(String... params) {
            // A null code makes OtpSendRequest leave out "otp", which turns this into a send
            // request.
            Request<String> request = new OtpSendRequest(this, Request.Method.POST, OTP_SEND_URL,
                    new OtpSendResponseListener(this), new OtpSendErrorListener(this), phoneNumber, null);
            // No retry: a retry would send a second SMS.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(request);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    /**
     * Has the server check the typed code (OtpVerifyClickListener). Reply: OtpVerifyResponseListener,
     * which starts the login on a match.
     */
    public class OtpVerifyHolder extends AsyncTask<String, Void, String> {
        public final OtpLoginActivity activity = OtpLoginActivity.this;
        /**
         * The code is read once, when the task is constructed on the main thread. Later edits are
         * not sent, and otpInput must already be set.
         */
        public final String otp = otpInput.getText().toString().trim();

        @Override
        public String doInBackground(String... params) {
            Request<String> request = new OtpSendRequest(this, Request.Method.POST, OTP_VERIFY_URL,
                    new OtpVerifyResponseListener(this), new OtpVerifyErrorListener(this), phoneNumber, otp);
            // Zero retries, so each tap checks the code once.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(request);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    /**
     * Logs in (or registers) the verified number through user_mobile.php. Reply:
     * OtpLoginResponseListener, which calls onLoginSuccess.
     */
    public class LoginHolder extends AsyncTask<String, Void, String> {
        public final OtpLoginActivity activity = OtpLoginActivity.this;

        @Override
        public String doInBackground(String... params) {
            Request<String> request = new OtpRegisterRequest(this, Request.Method.POST, LOGIN_URL,
                    new OtpLoginResponseListener(this), new OtpLoginErrorListener(this));
            // Login and token registration retry with Volley's default count, unlike the code
            // requests.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(request);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    /**
     * Links the push token and device to the user: execute(userId, fcmToken, deviceId). Reply:
     * OtpRegisterResponseListener, which calls proceedAfterLogin.
     */
    public class OtpRegisterTask extends AsyncTask<String, Void, String> {
        public final OtpLoginActivity activity = OtpLoginActivity.this;

        @Override
        public String doInBackground(String... params) {
            // Three values are expected in exactly this order; with fewer, the array access throws
            // in the background.
            String userId = params[0];
            String fcmId = params[1];
            String deviceId = params[2];
            Request<String> request = new DeviceRegistrationRequest(this, Request.Method.POST, UPDATE_FCM_URL,
                    new OtpRegisterResponseListener(this), new OtpRegisterErrorListener(this), userId, fcmId, deviceId);
            request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(request);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }
}
