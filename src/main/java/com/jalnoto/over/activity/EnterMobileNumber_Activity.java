/*
 * Runs a login screen with three routes. A typed phone number is validated, confirmed in a dialog
 * and handed to OtpLoginActivity. A Google account's display name and email, or a Facebook login
 * through the callback manager, lead to a social login request. The three AsyncTask classes only
 * build a Volley request and enqueue it on AppController's queue with a 10-second timeout, and
 * results reach listener objects given the task. saveUserData stores the profile and routes an FCM
 * token through one listener whether or not it was cached. navigateToNextScreen then picks
 * MainActivity or UpdateActivity from the stored profile fields.
 */
package com.jalnoto.over.activity;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import config.AppConstants;
import common.AppPrefs;
import data.ProfileData;
import app.screens.FacebookCallbackHandler;
import app.screens.FacebookLoginClickListener;
import app.screens.SignInClickListener;
import session.FcmHelper;
import app.ui.KeyboardUtils;
import app.ui.LoadingDialog;
import dialogs.DialogUtils;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import android.text.TextUtils;
import androidx.appcompat.app.AppCompatActivity;

public class EnterMobileNumber_Activity extends AppCompatActivity implements TextWatcher {


    public FcmHelper sessionManager;
    public Context context;


    /**
     * Static so that the static helpers and the inner tasks can read the field without an
     * instance; each onCreate replaces it with the current screen's view.
     */
    public static EditText phoneInput;
    public LoadingDialog progressHelper;
    public String extras;
    public TextView loginButton;
    public GoogleSignInClient googleSignInClient;

    /**
     * Must exist before any activity result arrives, because onActivityResult passes every result
     * to it.
     */
    public CallbackManager callbackManager;
    public RelativeLayout facebookButton,googleButton;

    /**
     * mobileNumber starts empty and is set only in onTextChanged at exactly 10 characters; it
     * feeds the confirm dialog title.
     */
    public String displayName,email,mobileNumber="";

    public String pendingText = "";
    public String extraValue;




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);


        // 420 is the request code this screen uses for Google sign-in. On ApiException the status
        // code is logged and account stays null, which handleSignInAccount ignores.
        if (requestCode == 420) { // Request code for Google Sign-In
            GoogleSignInAccount account = null;
            try {
                account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            } catch (ApiException e) {
                Log.w("TAG", "signInResult:failed code=" + e.getStatusCode());
            }
            handleSignInAccount(account);

        }

    }

    /**
     * Two checks, each on the trimmed text: an empty value shows one message, and a value shorter
     * than 10 characters shows another. For example " 98765 " trims to 5 characters and gets the
     * second message. Only when both checks pass does the confirm dialog open. A failed check
     * focuses the field and asks for the soft keyboard.
     */
    public static void validateAndContinue(EnterMobileNumber_Activity activity) {

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            focusView = phoneInput;
            if (focusView.requestFocus()) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.enter_your_phone_number));
            cancel = true;
        }

        // The !cancel guard keeps an empty field from showing both messages.
        if (!cancel && phoneInput.getText().toString().trim().length() < 10) {
            focusView = phoneInput;
            if (focusView.requestFocus()) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.enter_a_goog_phone_number));
            cancel = true;
        }

        if (!cancel) {
            activity.showConfirmDialog();
        }
    }

    /**
     * doInBackground only builds and enqueues the request, and the network work runs on the Volley
     * queue. Returning null leaves the empty onPostExecute with nothing to do, and the response
     * goes to the listeners built with this task.
     */
    public class CheckMobileTask extends AsyncTask<String, String, String> {
        public final EnterMobileNumber_Activity activity = EnterMobileNumber_Activity.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            EditText input = phoneInput;

            String updateUrl = "https://user.service.example/auth/api/user_mobile.php";

            Request<String> updateRequest = new MobileLoginRequest(this, Request.Method.POST, updateUrl, new LoginResponseListener(this), new LoginErrorListener(this));

            // 10000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            updateRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(updateRequest);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    /**
     * Started from handleSignInAccount after displayName and email are set on the activity. It
     * posts to the social endpoint and uses the register listeners.
     */
    public class SocialLoginTask extends AsyncTask<String, String, String> {
        public final EnterMobileNumber_Activity activity = EnterMobileNumber_Activity.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            EditText input = phoneInput;

            String updateUrl = "https://user.service.example/auth/api/user_social.php";

            Request<String> updateRequest = new SocialLoginRequest(this, Request.Method.POST, updateUrl, new RegisterResponseListener(this), new RegisterErrorListener(this));

            updateRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(updateRequest);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    public class UpdateFcmTask extends AsyncTask<String, String, String> {
        public final EnterMobileNumber_Activity activity = EnterMobileNumber_Activity.this;

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {
            // Parameters are positional: token, device id, user id. Fewer than three throws
            // ArrayIndexOutOfBoundsException.
            String fcmToken = params[0];
            String deviceId = params[1];
            String id = params[2];

            String updateUrl = "https://user.service.example/auth/api/update_fcm.php";

            Request<String> updateRequest = new RegisterDeviceRequest(this, Request.Method.POST, updateUrl, new EmptyResponseListener(this), new EnterMobileErrorListener(this), fcmToken, deviceId, id);

            updateRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(updateRequest);

            return null;
        }

        @Override
        public void onPostExecute(String result) {

        }
    }


    /**
     * A null account does nothing. Otherwise the locals hold the display name and email, which are
     * stored on the activity before the social task runs.
     */
    public final void handleSignInAccount(GoogleSignInAccount account) {
        if (account != null) {
// Get user details from the Google account
            String googleAccessToken = account.getDisplayName();
            String googleIdToken = account.getEmail();


            displayName = googleAccessToken;
            email = googleIdToken;


            // The loading dialog stays up until navigateToNextScreen dismisses it.
            progressHelper.showLoading();
            new SocialLoginTask().execute();
        }
    }



    /**
     * Saves the profile, then reads the user id back from preferences. The single-element arrays
     * are holders the listener can fill in place. With no cached token one is requested
     * asynchronously; with a cached token onComplete is called at once on an already-completed
     * Task, so both cases go through the same listener code.
     */
    public static void saveUserData(EnterMobileNumber_Activity activity, ProfileData profileData) {
        AppPrefs.saveLogin(profileData, activity.context);

        String m_android_id = AppPrefs.getUserId(activity.context);
        String[] fcmToken = {""};
        String[] deviceId = {""};
        String cachedToken = AppConstants.fcmToken;

        if (cachedToken == null) {
            FcmHelper.requestToken(
                    new FcmTokenCompleteListener(activity, fcmToken, deviceId, m_android_id)
            );
        } else {
            fcmToken[0] = cachedToken;
            new FcmTokenCompleteListener(activity, fcmToken, deviceId, m_android_id).onComplete(Tasks.forResult(cachedToken));
        }
    }


    /**
     * All five stored values (name, email, role, city, token) must be non-blank after trimming to
     * open MainActivity; any blank value opens UpdateActivity. For example, a role of " " trims to
     * empty and leads to UpdateActivity. Both paths clear the first-launch flag and finish this
     * screen, so Back does not return here.
     */
    public static void navigateToNextScreen(EnterMobileNumber_Activity activity) {
        activity.progressHelper.dismissLoading();

        Intent intent;
        boolean hasRequiredData = AppPrefs.getName(activity.context).trim().length() != 0 &&
                AppPrefs.getEmail(activity.context).trim().length() != 0 &&
                AppPrefs.getRole(activity.context).trim().length() != 0 &&
                AppPrefs.getCity(activity.context).trim().length() != 0 &&
                AppPrefs.getToken(activity.context).trim().length() != 0;

        if (hasRequiredData) {
            activity.sessionManager.setFirstTimeLaunch(false);
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("fragment_name", "");
        } else {

            activity.sessionManager.setFirstTimeLaunch(false);
            intent = new Intent(activity, UpdateActivity.class);
            intent.putExtra("mobile_number", "");
        }

        activity.startActivity(intent);
        activity.finish();
    }


    /**
     * On every start an existing Google account goes straight to the social login, with no button
     * press.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleSignInAccount account;
        account = GoogleSignIn.getLastSignedInAccount(this);
        handleSignInAccount(account);
    }



    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }


    /**
     * Fires only when the untrimmed length is exactly 10. Typing the 10th digit opens the dialog,
     * an 11th does not, and deleting back to 10 opens it again.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
// Check if the entered text has the desired length (10 digits)
        String tmpNumber = phoneInput.getText().toString();
        int desiredLength = 10;

        if (phoneInput.getText().length() == desiredLength) {

            mobileNumber = tmpNumber;

            KeyboardUtils.showKeyboardDelayed(this);

            //show cofirmation dialog
            showConfirmDialog();
        }
    }





    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Back and outside taps cannot dismiss the dialog. Continue passes the field's current text,
     * not mobileNumber, to OtpLoginActivity and leaves this activity on the back stack. Cancel
     * only closes the dialog.
     */
    public final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("+91 " + mobileNumber).setMessage("Please confirm your number once. You will receive OTP for verification.").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
// Proceed to the next activity if the user confirms the phone number
                sessionManager.setFirstTimeLaunch(false);
                Intent intent = new Intent(EnterMobileNumber_Activity.this, OtpLoginActivity.class);
                intent.putExtra("mobile_number", phoneInput.getText().toString());
                startActivity(intent);

            }
        }).setNegativeButton("Cancel", null).show();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entermobilenumber_activity);
        // context is set first because the keyboard helpers and the later static helpers use it.
        context = this;

        progressHelper = new LoadingDialog(this);

        sessionManager = new FcmHelper(this);
        googleButton = findViewById(R.id.gmail_btn);
        loginButton = findViewById(R.id.login);
        phoneInput = findViewById(R.id.input_phone);
        phoneInput.addTextChangedListener(this);

        loginButton.setOnClickListener(new MobileNumberClickListener(this));


        // Build the Google sign-in options from the defaults
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();


        // The options ask for the email, which handleSignInAccount reads. Signing out afterwards
        // means a previous Google session is not reused from this client.
        GoogleSignInClient client = GoogleSignIn.getClient(this, gso);
        googleSignInClient = client;

        // Sign out of any previous Google session
        client.signOut();

// Set the click listener for the Google sign-in button
        googleButton.setOnClickListener(new SignInClickListener(this));


        // Logs a Base64 SHA digest of each signing certificate; lookup and algorithm errors are
        // silently ignored.
        try {
            PackageInfo info;
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }

// Facebook Login Button
        facebookButton = findViewById(R.id.facebook_btn);

        // The client token is set before sdkInitialize, and activateApp runs after it on the
        // initialized SDK.
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token));
        FacebookSdk.sdkInitialize(getApplicationContext());
        Application application = getApplication();
        AppEventsLogger.activateApp(application);


// Initialize the CallbackManager
        callbackManager = CallbackManager.Factory.create();

// Set the click listener for the Facebook login button
        facebookButton.setOnClickListener(new FacebookLoginClickListener(this));


// Clear the current session state
        LoginManager.getInstance().logOut();

        // Configure the login manager to use only the web login flow
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);


        // Register the Facebook login callback with the callback manager
        FacebookCallbackHandler facebookCallback = new FacebookCallbackHandler(this);
        // Registered after logOut and the WEB_ONLY behavior are set, so callbacks come from a
        // fresh web login handled by FacebookCallbackHandler.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);

        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.setAutoInitEnabled(true);

        // Hides the keyboard and then shows it after a delay, focused on the phone field's input.
        KeyboardUtils.hideKeyboard(context);
        KeyboardUtils.showKeyboardDelayed(this);

    }
}
