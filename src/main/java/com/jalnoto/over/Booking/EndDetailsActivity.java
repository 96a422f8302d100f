/*
 * Final booking step: it takes the plan, address and chosen driver passed from the partner list
 * and shows a price breakdown with GST added. It also pre-fills the contact fields from stored
 * user preferences. Tapping Book Now checks the form in order and, when a working state is set,
 * opens a full-height signature sheet whose buttons pass control to the signature listeners.
 * startPayment opens Razorpay Checkout with orderId and pay_price. On success the payment id and
 * signature are kept on the activity and SetRequestTask posts the booking through the Volley
 * queue. OrderIdTask posts the order-id request, and each task reports back through
 * CallbackDispatcher with its own code.
 */
package com.jalnoto.over.Booking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalnoto.over.controller.AppController;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.over.user.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.booking.ui.ProfileImageFallbackListener;
import app.booking.ui.SignatureButtonsHolder;
import app.booking.ui.SignatureSubmitListener;
import app.ui.AmountTextWatcher;
import base.BaseActivity;
import app.dispatch.CallbackDispatcher;
import common.AppPrefs;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import errors.ErrorListeners;
import dialogs.DialogUtils;

import org.json.JSONObject;

public class EndDetailsActivity extends BaseActivity implements View.OnClickListener, PaymentResultWithDataListener {

    public TextView tvleLocation, tvPlan, tvDate, tvDriverName, tvRatingView, tvAmount, tvBookNow, tvPackageAmount, tvGSTTitle, tvGSTAmount, tvFinalAmount;
    public CircleImageView imgDriver;
    /**
     * Filled from the intent extras in onCreate, except planTimestamp, which is derived from
     * planDate, and orderId, which startPayment reads as the checkout order id.
     */
    public String address, planId, planName, planDate, amount, driverName, driverRating, driverPhoto, planTimestamp, hours_number, pay_price, stateId, vehicleId, orderId;
    public String signatureImage;
    /**
     * finalAmount is the package amount plus GST, worked out in onCreate. The coordinates come
     * from Bundle.getDouble, which yields 0.0 when a key is absent.
     */
    public Double finalAmount, selectedLatitude, selectedLongitude;
    public EditText etName, etMobile, etLandmark, etAddress;
    public String selected_year_from = "";
    public RelativeLayout layout_signature;
    /**
     * Stay empty until onPaymentSuccess fills them from the checkout result.
     */
    public String paymentId = "", paymentSignature = "";
    /**
     * Read with getInt, so it is 0 when the extra is missing.
     */
    public int driverId;

    /**
     * Set to this activity in onCreate. startPayment goes through it to read resources and
     * preferences.
     */
    public Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_details);
        context = this;
        // Warms up the payment checkout so it is ready before startPayment opens it.
        Checkout.preload(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        // The screen relies on these extras: amount and driverPhoto are used below with no null
        // check, so a launch without them fails further down.
        if (extras != null) {
            address = extras.getString("selected_address");
            selectedLatitude = extras.getDouble("selected_latitude");
            selectedLongitude = extras.getDouble("selected_longitude");
            planId = extras.getString("selected_planId");
            planName = extras.getString("selected_planName");
            planDate = extras.getString("selected_planDate");
            amount = extras.getString("selected_planAmount");
            driverName = extras.getString("selected_driverName");
            driverId = extras.getInt("selected_driverId");
            driverRating = extras.getString("selected_driverRating");
            driverPhoto = extras.getString("selected_driverPhoto");
            hours_number = extras.getString("hours_number");
            pay_price = extras.getString("pay_price");
            stateId = extras.getString("state_id");
            vehicleId = extras.getString("vehicle_id");
            selected_year_from = extras.getString("selected_year_from");
            extras.getString("selected_year_to");
            extras.getString("selected_year_price");
            // Must match how the previous screen wrote planDate: two-digit day and month,
            // four-digit year and 24-hour time.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            try {
                // plan date as Unix time in seconds
                Date d = sdf.parse(planDate);
                // getTime is in milliseconds, so dividing by 1000 drops it to whole seconds.
                planTimestamp = Long.toString(d.getTime() / 1000);
            } catch (ParseException e) {
                // On a parse failure planTimestamp stays null and the screen carries on.
                e.printStackTrace();
            }
        }

        tvleLocation = findViewById(R.id.tv_location);
        tvPlan = findViewById(R.id.tv_plan);
        tvDate = findViewById(R.id.tv_date);
        imgDriver = findViewById(R.id.img_driver);
        tvRatingView = findViewById(R.id.driver_rating);
        tvDriverName = findViewById(R.id.tv_driver_name);
        tvAmount = findViewById(R.id.tv_amount);
        LinearLayout btnFailedRetry = findViewById(R.id.layout_failed);
        etName = findViewById(R.id.et_name);
        etMobile = findViewById(R.id.et_mobile);
        etLandmark = findViewById(R.id.et_landmark);
        etAddress = findViewById(R.id.et_address);

        tvBookNow = findViewById(R.id.tv_book_now);

        tvPackageAmount = findViewById(R.id.tv_package_amt);
        tvGSTTitle = findViewById(R.id.tv_gst_title);
        tvGSTAmount = findViewById(R.id.tv_gst_amt);
        tvFinalAmount = findViewById(R.id.tv_final_amt);

        layout_signature = findViewById(R.id.layout_signature);

        tvleLocation.setText(address);
        tvPlan.setText(planName);
        tvDate.setText(planDate);
        tvRatingView.setText(driverRating);
        tvDriverName.setText(driverName);
        tvAmount.setText("₹" + amount);

        // amount must be a numeric string; for example "500" becomes 500.0 and is reused for the
        // GST sum.
        Double amount3 = Double.parseDouble(amount);
        tvPackageAmount.setText(AmountTextWatcher.formatAmount("" + amount));
        // Each lookup also points the shared AppPrefs.preferences at the over_user file.
        SharedPreferences sp = AppPrefs.preferences = context.getSharedPreferences("over_user", Context.MODE_PRIVATE);
        tvGSTTitle.setText("GST (" + sp.getString("gst", null) + "%)");
        SharedPreferences sp_1 = AppPrefs.preferences = context.getSharedPreferences("over_user", Context.MODE_PRIVATE);
        // gst is stored as a percentage string. With amount 500 and gst "18", 500 * 18 / 100 =
        // 90.0, so finalAmount is 590.0. If the entry is missing, parseDouble receives null and
        // throws.
        double gst = amount3 * Double.parseDouble(sp_1.getString("gst", null)) / 100;
        tvGSTAmount.setText(AmountTextWatcher.formatAmount(gst + ""));
        finalAmount = amount3 + gst;
        // The total is prefixed with the stored currency symbol, while tvAmount above uses a fixed
        // rupee sign.
        tvFinalAmount.setText(AppPrefs.getCurrency(context) + " " + AmountTextWatcher.formatAmount(finalAmount + ""));


        etName.setText(AppPrefs.getFirstName(getApplicationContext()) + " " + AppPrefs.getLastName(getApplicationContext()));
        etMobile.setText(AppPrefs.getPhone(getApplicationContext()));
        // The landmark field starts out holding the selected address; the user can edit it before
        // booking.
        etLandmark.setText(address);

        // An empty photo name shows the bundled default picture. Otherwise Glide loads the named
        // file from the server's user image folder, and ProfileImageFallbackListener receives the
        // load result.
        if (!driverPhoto.equals("")) {
            Glide.with(this).load("https://app.booking.example/auth/api/images/app_user/" + driverPhoto).skipMemoryCache(false).listener(new ProfileImageFallbackListener(this)).into(imgDriver);
        } else {
            imgDriver.setImageDrawable(getResources().getDrawable(R.drawable.user_profile));
        }


        tvBookNow.setOnClickListener(this);
        // Marks step circles view_state1 to view_state3 green and connectors view_progress1 and
        // view_progress2 black, looking up their ids by name at runtime. The layout must define
        // every one of these ids, otherwise findViewById returns null and setBackground throws.
        for (int i = 1; i <= 3; i++) {
            int resID1 = getResources().getIdentifier("view_state" + i, "id", getPackageName());
            View rl1 = findViewById(resID1);
            rl1.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.cv_green_circle));
            if (i < 3) {
                int resID2 = getResources().getIdentifier("view_progress" + i, "id", getPackageName());
                View rl2 = findViewById(resID2);
                rl2.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorBlack));
            }
        }
    }


    /**
     * Closes this screen and returns to whatever started it.
     */
    public void btnBackClicked(View view) {
        finish();
    }


    @Override
    public void onClick(View view) {
        String ms = "";
        // The fields are checked top to bottom and the first failure wins: that field gets focus
        // and ms gets its message. For example, a 9-digit mobile passes the empty check but fails
        // the length check against 10.
        if (view.getId() == R.id.tv_book_now) {
            if (etName.getText().toString().trim().isEmpty()) {
                focusView(etName);
                ms = "Please enter your name";
            } else if (etMobile.getText().toString().trim().isEmpty()) {
                focusView(etMobile);
                ms = getResources().getString(R.string.enter_your_phone_number);
            } else if (etMobile.getText().toString().trim().length() < 10) {
                focusView(etMobile);
                ms = getResources().getString(R.string.enter_a_goog_phone_number);
            } else if (etLandmark.getText().toString().trim().isEmpty()) {
                focusView(etLandmark);
                ms = getResources().getString(R.string.enter_your_landmark);
            } else if (etAddress.getText().toString().trim().isEmpty()) {
                focusView(etAddress);
                ms = getResources().getString(R.string.enter_your_address);
            } else if (!stateId.trim().isEmpty()) {
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
                bottomSheetDialog.setContentView(R.layout.bottom_signature);
                final SignaturePad s = bottomSheetDialog.findViewById(R.id.signature_pad);
                Button bSave = bottomSheetDialog.findViewById(R.id.save_button);
                Button bClear = bottomSheetDialog.findViewById(R.id.clear_button);
                ImageButton bCancel = bottomSheetDialog.findViewById(R.id.btn_close);
                // Save and Clear start disabled; both buttons are handed to the listener on the
                // pad.
                bSave.setEnabled(false);
                bClear.setEnabled(false);
                s.setOnSignedListener(new SignatureButtonsHolder(this, bSave, bClear));
                // The same listener class serves Save and Close, told apart only by the last
                // argument, 0 for Save and 1 for Close.
                bSave.setOnClickListener(new SignatureSubmitListener(this, s, bottomSheetDialog, 0));
                bClear.setOnClickListener(view1 -> s.clear());
                bCancel.setOnClickListener(new SignatureSubmitListener(this, s, bottomSheetDialog, 1));
                // The back button and outside taps cannot dismiss the sheet, so only its own
                // buttons close it.
                bottomSheetDialog.setCancelable(false);
                bottomSheetDialog.setCanceledOnTouchOutside(false);
                // Stretches the sheet to the full screen height in pixels and forces it expanded,
                // so the pad opens at full size rather than in the peek state.
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                if (layoutParams != null) {
                    layoutParams.height = height;
                }
                bottomSheet.setLayoutParams(layoutParams);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetDialog.show();
            } else {
                ms = "There is Problem to select state, Please select your working state and try again.";
            }
            // A message dialog appears only when a check failed or the state is missing.
            if (!ms.isEmpty()) {
                DialogUtils.showMessage(EndDetailsActivity.this, ms);
            }
        }
    }


    /**
     * The soft keyboard is forced visible only when the view actually takes focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * doInBackground only builds and enqueues the request; the network call runs on the Volley
     * queue. The response comes back through CallbackDispatcher with code 16, and failures go to
     * the shared order-id error listener. The returned null is never used, and the pre- and
     * post-execute hooks do nothing.
     */
    public class OrderIdTask extends AsyncTask<String, Integer, String> {
        /**
         * Gives the outer screen to the request and callback objects, which are handed this task
         * instead of the activity.
         */
        public final EndDetailsActivity activity = EndDetailsActivity.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... arg0) {
            Request<String> postRequest = new AmountRequest(this, Request.Method.POST, "https://app.booking.example/auth/api/get_razorpay_orderid.php", new CallbackDispatcher(this, 16), ErrorListeners.ORDER_ID_ERROR_LISTENER);

            // 10-second timeout, one retry and a backoff multiplier of 1.0, so a failed attempt is
            // tried once more with the same timeout.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10 * 1000,
                    1,
                    1.0f));
            AppController.getInstance().addToRequestQueue(postRequest);
            return null;

        }

        @Override
        public void onPostExecute(String result) {
        }
    }


    /**
     * Static and given the activity explicitly, so it can be called from objects that hold only
     * the activity reference.
     */
    public static void startPayment(EndDetailsActivity activity) {
        // Clears user data saved by earlier checkouts before the prefill below is applied.
        Checkout.clearUserData(activity.getApplicationContext());
        Checkout checkout = new Checkout();
        checkout.setImage(R.drawable.logo);
        try {
            JSONObject options = new JSONObject();
            options.put("name", activity.context.getResources().getString(com.razorpay.R.string.app_name));
            options.put("description", "Trip Payment");
            options.put("image", "https://app.booking.example/assets/images/logo.png");
            options.put("currency", "INR");
            options.put("order_id", activity.orderId);
            options.put("theme.color", "#d6d600");
            options.put("currency", "INR");
            // The amount is parsed from pay_price, not from finalAmount. A non-numeric pay_price
            // throws here and is reported by the catch below.
            options.put("amount", Double.parseDouble(activity.pay_price));

            JSONObject preFill = new JSONObject();
            preFill.put("email", AppPrefs.getEmail(activity.context));
            preFill.put("contact", AppPrefs.getPhone(activity.context));
            options.put("prefill", preFill);

            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            // Lets the checkout retry a failed payment up to 4 times before it reports an error.
            retryObj.put("max_count", 4);
            options.put("retry", retryObj);


            checkout.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int code, String response, PaymentData paymentData) {
        Log.e("AppController", "error code " + String.valueOf(code) + " -- Payment failed " + response.toString());
        try {
            // Reads error.description from the payment data JSON. If any part is missing, the
            // exception is only logged and no toast is shown.
            Toast.makeText(this, paymentData.getData().getJSONObject("error").getString("description"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("OnPaymentError", "Exception in onPaymentError", e);
        }
    }


    @Override
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {
        // The id and signature go into the activity fields before SetRequestTask starts, so they
        // are in place when the booking request is built.
        paymentId = razorpayPaymentId.toString();
        paymentSignature = paymentData.getSignature();
        // The progress shows only after a successful payment, not on error.
        AppPrefs.showProgress(context);
        // The booking request is posted only from this success path.
        new SetRequestTask().execute();
    }


    /**
     * Posts the booking once the payment succeeds. The response is routed through
     * CallbackDispatcher with code 17 and errors go to EndDetailsErrorListener, both given this
     * task.
     */
    public class SetRequestTask extends AsyncTask<String, Integer, String> {
        public final EndDetailsActivity activity = EndDetailsActivity.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... arg0) {
            Request<String> postRequest = new BookingRequest(this, Request.Method.POST, "https://app.booking.example/auth/api/set_requete.php", new CallbackDispatcher(this, 17), new EndDetailsErrorListener(this));

            // Same policy as the order-id request: 10-second timeout, one retry and no backoff
            // growth.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10 * 1000,
                    1,
                    1.0f));
            AppController.getInstance().addToRequestQueue(postRequest);
            return null;

        }

        @Override
        public void onPostExecute(String result) {
        }
    }
}
