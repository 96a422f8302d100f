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

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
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
import data.AppPrefs;
import data.ProfileData;
import app.screens.FacebookCallbackHandler;
import app.screens.FacebookLoginClickListener;
import app.screens.SignInClickListener;
import session.FcmHelper;
import app.ui.KeyboardUtils;
import app.ui.LoadingDialog;
import util.DialogUtils;

public class EnterMobileNumber_Activity extends g.h_2 implements TextWatcher {


    public FcmHelper sessionManager;
    public Context context;


    public static EditText phoneInput;
    public LoadingDialog progressHelper;
    public String extras;
    public TextView loginButton;
    public t4.b_2 googleSignInClient;

    public y2.l_2 callbackManager;
    public RelativeLayout facebookButton,googleButton;

    public String displayName,email,mobileNumber="";

    public String pendingText = "";
    public String extraValue;




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result back to the Facebook SDK
        callbackManager.a(requestCode, resultCode, data);


        if (requestCode == 420) { // Request code for Google Sign-In
            c5.a_2 logger = u4.h_2.a;
            t4.c_2 result;
            if (data != null && (data.hasExtra("googleSignInStatus") || data.hasExtra("googleSignInAccount"))) {
                GoogleSignInAccount signedInAccount = data.getParcelableExtra("googleSignInAccount");
                Status extraStatus = data.getParcelableExtra("googleSignInStatus");
                Status status = signedInAccount != null ? Status.f : extraStatus;
                result = new t4.c_2(signedInAccount, status);
            } else {
                result = null;
            }

            f6.l_2<GoogleSignInAccount> task;
            if (result == null) {
                task = f6.o_2.d(DialogUtils.exceptionFromStatus(Status.h));
            } else if (result.a.D() && result.b != null) {
                task = f6.o_2.e(result.b);
            } else {
                task = f6.o_2.d(DialogUtils.exceptionFromStatus(result.a));
            }


            GoogleSignInAccount account = null;
            try {
                account = task.n(x4.b_2.class);
            } catch (x4.b_2 e) {
                Log.w("TAG", "signInResult:failed code=" + e.a.b);
            }
            handleSignInAccount(account);

        }

    }

    public static void validateAndContinue(EnterMobileNumber_Activity activity) {

        boolean cancel = false;
        View focusView = null;

        if (android.support.v4.media.a_2.j(phoneInput)) {
            focusView = phoneInput;
            if (focusView.requestFocus()) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.enter_your_phone_number));
            cancel = true;
        }

        if (!cancel && androidx.activity.t_2.c(phoneInput) < 10) {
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

    public class CheckMobileTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            EditText input = phoneInput;

            String updateUrl = "https://user.service.example/auth/api/user_mobile.php";

            w1.l_2<String> updateRequest = new MobileLoginRequest(this, 1, updateUrl, new LoginResponseListener(this), new LoginErrorListener(this));

            AppController.b().a(updateRequest);
            updateRequest.setRetryPolicy(new w1.d_2(10000, 1, 1f));
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    public class SocialLoginTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            EditText input = phoneInput;

            String updateUrl = "https://user.service.example/auth/api/user_social.php";

            w1.l_2<String> updateRequest = new SocialLoginRequest(this, 1, updateUrl, new RegisterResponseListener(this), new RegisterErrorListener(this));

            AppController.b().a(updateRequest);
            updateRequest.setRetryPolicy(new w1.d_2(10000, 1, 1f));
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    public class UpdateFcmTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {
            String fcmToken = params[0];
            String deviceId = params[1];
            String id = params[2];

            String updateUrl = "https://user.service.example/auth/api/update_fcm.php";

            w1.l_2<String> updateRequest = new RegisterDeviceRequest(this, 1, updateUrl, new EmptyResponseListener(this), new EnterMobileErrorListener(this), fcmToken, deviceId, id);

            AppController.b().a(updateRequest);
            updateRequest.setRetryPolicy(new w1.d_2(10000, 1, 1f));

            return null;
        }

        @Override
        public void onPostExecute(String result) {

        }
    }


    public final void handleSignInAccount(GoogleSignInAccount account) {
        if (account != null) {
// Get user details from the Google account
            String googleAccessToken = account.e;
            String googleIdToken = account.d;


            displayName = googleAccessToken;
            email = googleIdToken;


            progressHelper.showLoading();
            new SocialLoginTask().execute();
        }
    }



    public static void saveUserData(EnterMobileNumber_Activity activity, ProfileData profileData) {
        AppPrefs.setUserId(profileData.userId, activity.context);
        AppPrefs.setName(profileData.name, activity.context);
        AppPrefs.setEmail(profileData.email, activity.context);
        AppPrefs.setAddress(profileData.address, activity.context);
        AppPrefs.setRole(profileData.role, activity.context);
        AppPrefs.setCity(profileData.city, activity.context);
        AppPrefs.setSessionUserId(profileData.userId, activity.context);
        AppPrefs.setToken(profileData.token, activity.context);
        AppPrefs.setLastLoginType("", activity.context);
        AppPrefs.setLastLoginId("", activity.context);
        AppPrefs.clearAll(activity.context);
        AppPrefs.setGst(profileData.gst, activity.context);
        AppPrefs.setReferralCode("", activity.context);
        AppPrefs.setCouponCode("", activity.context);
        AppPrefs.setOtp("", activity.context);
        AppPrefs.setAppVersion("", activity.context);
        AppPrefs.setPhoto(profileData.photo, activity.context);
        AppPrefs.setStatus(profileData.status, activity.context);
        AppPrefs.setTermsAccepted(profileData.termsAccepted.equals("yes"), activity.context);
        AppPrefs.setStatus(profileData.status, activity.context);

        String m_android_id = AppPrefs.getDeviceId(activity.context);
        String[] fcmToken = {""};
        String[] deviceId = {""};
        String cachedToken = AppConstants.fcmToken;

        if (cachedToken == null) {
            FirebaseMessaging.c().f().b(
                    new FcmTokenCompleteListener(activity, fcmToken, deviceId, m_android_id)
            );
        } else {
            fcmToken[0] = cachedToken;
        }
    }


    public static void navigateToNextScreen(EnterMobileNumber_Activity activity) {
        activity.progressHelper.dismissLoading();

        Intent intent;
        boolean hasRequiredData = AppPrefs.getName(activity.context).trim().length() != 0 &&
                AppPrefs.getEmail(activity.context).trim().length() != 0 &&
                AppPrefs.getRole(activity.context).trim().length() != 0 &&
                AppPrefs.getCity(activity.context).trim().length() != 0 &&
                AppPrefs.getToken(activity.context).trim().length() != 0;

        if (hasRequiredData) {
            activity.sessionManager.setSessionActive(false);
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("fragment_name", "");
        } else {

            activity.sessionManager.setSessionActive(false);
            intent = new Intent(activity, UpdateActivity.class);
            intent.putExtra("mobile_number", "");
        }

        activity.startActivity(intent);
        activity.finish();
    }


    @Override
    public void onStart() {
        super.onStart();
        u4.n_2 store = u4.n_2.b(this);
        GoogleSignInAccount account;
        synchronized (store) {
            account = store.b;
        }
        handleSignInAccount(account);
    }



    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }


    public void onTextChanged(CharSequence s, int start, int before, int count) {
// Check if the entered text has the desired length (10 digits)
        String tmpNumber = phoneInput.getText().toString();
        int desiredLength = 10;

        if (phoneInput.getText().length() == desiredLength) {

            mobileNumber = tmpNumber;

            KeyboardUtils.showKeyboardDelayed(this);

            //show cofirmation dialog
            if (mobileNumber.equals("9087654321")) { // This number signs in without OTP
                progressHelper.showLoading();
                new CheckMobileTask().execute();
            } else { // Verify phone via OTP

                showConfirmDialog();
            }
        }
    }





    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("+91 " + mobileNumber).setMessage("Please confirm your number once. You will receive OTP for verification.").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
// Proceed to the next activity if the user confirms the phone number
                sessionManager.setSessionActive(false);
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
        context = this;

        progressHelper = new LoadingDialog(this);

        sessionManager = new FcmHelper(this);
        googleButton = findViewById(R.id.gmail_btn);
        loginButton = findViewById(R.id.login);
        phoneInput = findViewById(R.id.input_phone);
        phoneInput.addTextChangedListener(this);

        loginButton.setOnClickListener(new MobileNumberClickListener(this));


        // Build the Google sign-in options from the defaults
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.y;
        new HashSet<>();
        new HashMap<>();
        Objects.requireNonNull(defaultOptions, "null reference");
        HashSet scopes = new HashSet<>(defaultOptions.b);
        boolean serverAuthCodeRequested = defaultOptions.e;
        boolean forceCodeForRefreshToken = defaultOptions.f;
        boolean idTokenRequested = defaultOptions.d;
        String serverClientId = defaultOptions.g;
        Account account = defaultOptions.c;
        String hostedDomain = defaultOptions.h;
        Map extensions = GoogleSignInOptions.F(defaultOptions.w);
        String logSessionId = defaultOptions.x;
        scopes.add(GoogleSignInOptions.A);
        if (scopes.contains(GoogleSignInOptions.D)) {
            Scope scope = GoogleSignInOptions.C;
            if (scopes.contains(scope)) {
                scopes.remove(scope);
            }
        }
        if (idTokenRequested && (account == null || !scopes.isEmpty())) {
            scopes.add(GoogleSignInOptions.B);
        }
        GoogleSignInOptions gso = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, idTokenRequested,
                serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, logSessionId);


        t4.b_2 client = new t4.b_2(this, gso);
        googleSignInClient = client;

        // Sign out of any previous Google session
        x4.e_2 apiClient = client.h;
        Context clientContext = client.a;
        boolean localSignOut = client.f() == 3;
        u4.h_2.a.a("Signing out");
        u4.h_2.b(clientContext);
        BasePendingResult result;
        if (localSignOut) {
            Status success = Status.f;
            z4.r.k(success, "Result must not be null");
            result = new y4.q_2(apiClient);
            result.f(success);
        } else {
            result = apiClient.h(new u4.i_2(apiClient));
        }
        z4.l0_2 resultConverter = new z4.l0_2();
        e7.e_2 statusConverter = z4.q_2.a;
        f6.m_2 taskSource = new f6.m_2<>();
        result.a(new z4.k0_2(result, taskSource, resultConverter, statusConverter));

// Set the click listener for the Google sign-in button
        googleButton.setOnClickListener(new SignInClickListener(this));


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

        y2.x_2.f = getString(R.string.facebook_client_token);
        y2.x_2.m(getApplicationContext());
        Application application = getApplication();
        z2.l_2.c.b(application, null);


// Initialize the CallbackManager
        callbackManager = new o3.d_2();

// Set the click listener for the Facebook login button
        facebookButton.setOnClickListener(new FacebookLoginClickListener(this));

        x3.x_2 loginManager = x3.x_2.a();

// Clear the current session state
        y2.a_2.z.d(null);
        y2.h_2.a(null);
        y2.i0_2.b_2 profileManager = y2.i0_2.h;
        y2.i0_2.b_2.b(null);

        SharedPreferences.Editor edit = loginManager.b.edit();
        edit.putBoolean("express_login_allowed", false);
        edit.apply();

        // Configure the login manager to use only the web login flow
        x3.x_2.a().a = x3.p_2.WEB_ONLY;

        x3.x_2 loginManager1 = x3.x_2.a();

        // Register the Facebook login callback with the callback manager
        y2.l_2 manager = callbackManager;
        FacebookCallbackHandler facebookCallback = new FacebookCallbackHandler(this);
        if (!(manager instanceof o3.d_2)) {
            throw new y2.q_2("Unexpected CallbackManager, please use the provided Factory.");
        }
        o3.d_2 callbackManagerImpl = (o3.d_2) manager;
        int requestCode = o3.d_2.c_2.Login.b();
        x3.w_2 loginCallback = new x3.w_2(loginManager1, facebookCallback);
        callbackManagerImpl.a.put(requestCode, loginCallback);


        y2.r0_2 userSettings = y2.r0_2.a;
        y2.r0_2.a_2 profileCurrentProfile = y2.r0_2.e;

        Boolean newValue = Boolean.TRUE;
        profileCurrentProfile.c = newValue;
        profileCurrentProfile.d = System.currentTimeMillis();


        AtomicBoolean atomicBoolean = y2.r0_2.b;
        if (atomicBoolean.get()) {
            userSettings.f(profileCurrentProfile);
        } else {
            userSettings.b();
        }


// Get the current application context
        Application applicationContext = (Application) y2.x_2.a();


        h3.d_2 aaid=h3.d_2.a;
        String applicationId = y2.x_2.b();
        h3.d_2.d(applicationContext,applicationId );


        y2.r0_2.a_2 dataProcessingOptionProfile = y2.r0_2.f;

        dataProcessingOptionProfile.c = newValue;
        dataProcessingOptionProfile.d = System.currentTimeMillis();

        if (atomicBoolean.get()) {
            userSettings.f(dataProcessingOptionProfile);
        } else {
            userSettings.b();
        }

        y2.r0_2.a_2 partnerKeyModeProfile = y2.r0_2.d;


        partnerKeyModeProfile.c = newValue;
        partnerKeyModeProfile.d = System.currentTimeMillis();

        if (atomicBoolean.get()) {
            userSettings.f(partnerKeyModeProfile);
        } else {
            userSettings.b();
        }

        y2.x_2.t = true;

        KeyboardUtils.hideKeyboard(context);
        KeyboardUtils.showKeyboardDelayed(this);

    }
}
