/*
 * Profile edit screen that prefills names, phone, email and role from AppPrefs, validates input on
 * save, and sends the profile to the server through UpdateProfileTask. The login type decides
 * which contact field is locked. The role radio buttons control GST field visibility and the
 * selectedRole string that validation requires. saveProfileToPrefs copies a server profile back
 * into AppPrefs and then starts the FCM token path. FcmUpdateTask sends a user id, token and user
 * type to the server, and both tasks only enqueue Volley requests whose listeners receive the
 * task.
 */
package com.jalnoto.over.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;

import app.ui.LoadingDialog;
import base.BaseActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;
import config.AppConstants;
import session.FcmHelper;
import common.AppPrefs;
import data.ProfileData;
import dialogs.DialogUtils;
import android.text.TextUtils;

public class UpdateActivity extends BaseActivity {
    public FcmHelper helper;
    public Context context;
    /**
     * These input fields are static, so they hold the views of the most recently created instance
     * of this activity and are shared across instances.
     */
    public static EditText firstNameField;
    public static EditText lastNameField;
    public static EditText phoneField;
    public static EditText emailField;
    public static EditText gstField;
    public static EditText referralCodeField;
    public LoadingDialog profileStore;
    public RadioButton contractorRadio;
    public RadioButton customerRadio;
    /**
     * Stays empty until a role is known; btnSaveClicked refuses to submit while it is blank after
     * trimming.
     */
    public String selectedRole = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        context = UpdateActivity.this;
        helper = new FcmHelper(this);
        String mobileNumber = getIntent().getStringExtra("mobile_number");

        firstNameField = findViewById(R.id.firstname_subs);
        lastNameField = findViewById(R.id.lastname_subs);
        phoneField = findViewById(R.id.input_phone);
        emailField = findViewById(R.id.et_email);
        gstField = findViewById(R.id.et_gst);
        referralCodeField = findViewById(R.id.et_referalcode);
        contractorRadio = findViewById(R.id.rb_contractor);
        customerRadio = findViewById(R.id.rb_customer);
        // One LoadingDialog is created per activity and reused for every save.
        profileStore = new LoadingDialog(this);


        // Hidden by default; only the contractor role shows it, either from the stored role below
        // or from a radio click.
        gstField.setVisibility(View.GONE);


        firstNameField.setText(AppPrefs.getFirstName(this));
        lastNameField.setText(AppPrefs.getLastName(this));

        // The stored role matches case-insensitively after trimming. For example, " Customer "
        // checks the customer button and sets selectedRole to "Customer", while any unmatched
        // value leaves both buttons unchecked and selectedRole empty.
        if (AppPrefs.getUserRole(UpdateActivity.this).toLowerCase().trim().equals("customer")) {
            contractorRadio.setChecked(false);
            customerRadio.setChecked(true);
            selectedRole = "Customer";
        } else if (AppPrefs.getUserRole(UpdateActivity.this).toLowerCase().trim().equals("contractor")) {
            contractorRadio.setChecked(true);
            customerRadio.setChecked(false);
            selectedRole = "Contractor";
            gstField.setVisibility(View.VISIBLE);
        } else {
            contractorRadio.setChecked(false);
            customerRadio.setChecked(false);
        }

        // Phone and email are filled only when the stored value has non-blank text, so a blank
        // preference leaves the field's layout default in place.
        if (AppPrefs.getContact(UpdateActivity.this).trim().length() > 0) {
            phoneField.setText(AppPrefs.getContact(UpdateActivity.this));
        }

        if (AppPrefs.getEmail(UpdateActivity.this).trim().length() > 0) {
            emailField.setText(AppPrefs.getEmail(UpdateActivity.this));
        }

        // A mobile login locks the phone field and a social login locks email; any other login
        // type leaves both editable.
        if (AppPrefs.getLoginType(UpdateActivity.this).toLowerCase().trim().equals("mobile")) {
            phoneField.setEnabled(false);
        } else if (AppPrefs.getLoginType(UpdateActivity.this).toLowerCase().trim().equals("social")) {
            emailField.setEnabled(false);
        }

        // Focus the first empty field
        if (firstNameField.getText().toString().trim().length() == 0) {
            firstNameField.requestFocus();
        } else if (lastNameField.getText().toString().trim().length() == 0) {
            lastNameField.requestFocus();
        } else if (phoneField.getText().toString().trim().length() == 0) {
            phoneField.requestFocus();
        } else if (emailField.getText().toString().trim().length() == 0) {
            emailField.requestFocus();
        }
    }

    /**
     * Radio click handler; a view id other than the two role buttons changes nothing.
     */
    public void onRadioButtonClicked(View view) {
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rb_customer:
                selectedRole = "Customer";
                // Choosing customer clears any typed GST number so it is not kept while hidden;
                // choosing contractor shows the field but keeps its existing text.
                gstField.setText("");
                gstField.setVisibility(View.GONE);
                break;
            case R.id.rb_contractor:
                selectedRole = "Contractor";
                gstField.setVisibility(View.VISIBLE);
                break;
        }


    }

    /**
     * requestFocus returns false when the view cannot take focus, and only on success is the soft
     * keyboard mode set to stay visible.
     */
    public final void focusField(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void btnSaveClicked(View view) {
        // Each later check runs only while flag is still true, so just the first failing field
        // gets focus and an alert.
        boolean flag = true;

        if (TextUtils.isEmpty(firstNameField.getText().toString().trim())) {
            flag = false;
            focusField(firstNameField);
            DialogUtils.showAlert(UpdateActivity.this, "Please Enter First Name");
        }

        if (flag) {
            if (TextUtils.isEmpty(lastNameField.getText().toString().trim())) {
                flag = false;
                focusField(lastNameField);
                DialogUtils.showAlert(UpdateActivity.this, "Please Enter Last Name");
            }
        }

        if (flag) {
            if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
                flag = false;
                focusField(phoneField);
                DialogUtils.showAlert(UpdateActivity.this, "Please Enter Mobile Number");
            } else {
                // After trimming, the phone must be exactly 10 characters, so 9 or 11 characters
                // both fail; the characters are not checked to be digits.
                if (phoneField.getText().toString().trim().length() < 10 || phoneField.getText().toString().trim().length() > 10) {
                    flag = false;
                    focusField(phoneField);
                    DialogUtils.showAlert(UpdateActivity.this, "Please Enter Valid Mobile Number");
                }
            }
        }

        if (flag) {
            String email = emailField.getText().toString().trim();
            if (email.isEmpty()) {
                flag = false;
                focusField(emailField);
                DialogUtils.showAlert(UpdateActivity.this, "Please Enter Email Address");
            } else {

                // The trimmed text is matched against Android's Patterns.EMAIL_ADDRESS.
                if ((!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) && (email.length() > 0)) {
                    flag = false;
                    focusField(emailField);
                    DialogUtils.showAlert(UpdateActivity.this, "Please Enter Valid Email Address");
                }

            }
        }

        if (flag) {
            // Role is checked last and has no field to focus, so it gets only an alert.
            if (selectedRole.trim().isEmpty()) {
                flag = false;
                DialogUtils.showAlert(UpdateActivity.this, "Please select your role");
            }
        }


        if (flag) {
            // The loading dialog opens before the task starts, and nothing in this class closes
            // it.
            profileStore.showLoading();
            new UpdateProfileTask().execute();
        }
    }

    /**
     * Sends the FCM token to the server. execute must receive at least three strings, in the order
     * user id, FCM id, user type, or doInBackground throws ArrayIndexOutOfBoundsException.
     */
    public class FcmUpdateTask extends AsyncTask<String, Void, String> {
        public final UpdateActivity activity = UpdateActivity.this;


        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... arg0) {

            String userId = arg0[0];
            String fcmId = arg0[1];
            String userType = arg0[2];

            // All three values go straight into the request constructor rather than being read
            // from the activity, so the caller's arguments are what gets sent.
            Request<String> request = new UserUpdateRequest(
                    this,
                    Request.Method.POST,
                    "https://user.bookingapp.example/auth/api/update_fcm.php",
                    new UpdateResponseListener(this),
                    new UpdateErrorListener(this),
                    userId,
                    fcmId,
                    userType);
            AppController.getInstance().addToRequestQueue(request);
            // 10000 ms initial timeout with Volley's default retry count and backoff multiplier,
            // set on the request object after queuing.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            // Returns null because the reply arrives through the listeners, not through
            // onPostExecute.
            return null;
        }

        @Override
        public void onPostExecute(String res) {

        }
    }

    /**
     * Submits the edited profile; the request receives this task and reaches the activity's fields
     * through its activity reference.
     */
    public class UpdateProfileTask extends AsyncTask<String, Void, String> {
        public final UpdateActivity activity = UpdateActivity.this;


        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {
            // The listeners also receive this task, so response handling can reach the same
            // activity.
            Request<String> request = new com.jalnoto.over.activity.UpdateProfileRequest(
                    this,
                    Request.Method.POST,
                    "https://user.bookingapp.example/auth/api/user_update_profile.php",
                    new UserInfoResponseListener(this),
                    new UserInfoErrorListener(this));
            AppController.getInstance().addToRequestQueue(request);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            return null;
        }

        @Override
        public void onPostExecute(String res) {

        }
    }

    /**
     * Copies a server profile into AppPrefs, writes fixed empty strings for social id, birth date,
     * address, city, state and pincode, and marks the user logged in.
     */
    public static void saveProfileToPrefs(UpdateActivity updateActivity, ProfileData profileInfo) {

        AppPrefs.setFirstName(profileInfo.firstName, updateActivity.context);
        AppPrefs.setLastName(profileInfo.lastName, updateActivity.context);
        AppPrefs.setGender(profileInfo.gender, updateActivity.context);
        AppPrefs.setEmail(profileInfo.email, updateActivity.context);
        AppPrefs.setContact(profileInfo.contact, updateActivity.context);
        AppPrefs.setUserRole(profileInfo.userRole, updateActivity.context);


        // The stored user name is the first name alone.
        AppPrefs.setUserName(profileInfo.firstName, updateActivity.context);
        AppPrefs.setPathImage(profileInfo.pathImage, updateActivity.context);
        AppPrefs.setSocialId("", updateActivity.context);

        AppPrefs.setDateOfBirth("", updateActivity.context);
        AppPrefs.setLoggedIn(updateActivity.context);

        AppPrefs.setReferralCode(profileInfo.referralCode, updateActivity.context);

        AppPrefs.setAddress("", updateActivity.context);
        AppPrefs.setCity("", updateActivity.context);
        AppPrefs.setState("", updateActivity.context);
        AppPrefs.setPincode("", updateActivity.context);

        AppPrefs.setIsVerified(profileInfo.isVerified, updateActivity.context);

        // Completeness is true only for the exact text "yes"; "Yes" or "no" store false, and a
        // null value throws NullPointerException.
        AppPrefs.setProfileComplete(profileInfo.profileComplete.equals("yes"),
                updateActivity.context);

        AppPrefs.setEmailVerified(profileInfo.emailVerified, updateActivity.context);

        // Start sending fcm token to server
        String userType = AppPrefs.getUserId(updateActivity.context);
        String fcmId = "";
        String userId = "";

        // Get token
        String token = AppConstants.fcmToken;

        if (token == null) {
            // With no cached token, a token request is issued whose listener gets the activity,
            // one-element arrays holding the current empty fcmId and userId, and userType; the
            // method then returns.
            FcmHelper.requestToken(new UpdateFcmTokenListener(updateActivity, new String[]{fcmId}, new String[]{userId}, userType));
            return;
        }
        fcmId = token;
    }
}
