/*
 * Shows a trip's invoice, lets the rider apply wallet credit and a coupon, and takes payment by
 * cash or through Razorpay checkout. onCreate reads the trip values from the launching Intent and
 * starts WalletFetchTask. The wallet checkbox and updateAmounts keep the string fields
 * wallet_applied and coupon_applied and the double payable_amt in step with the shown amounts. The
 * pay button starts CashPayTask for cash or RazorpayOrderTask for UPI, and startRazorpayCheckout
 * opens checkout with the id held in order_id. Checkout answers through onPaymentSuccess, which
 * stores the payment id and signature and starts PaymentRequestTask. Each task only builds and
 * queues a Volley POST and hands itself to the request and listener classes, while the static
 * helpers build the rating and success dialogs and wire their buttons to listener classes.
 */
package com.jalnoto.over.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import app.screens.InvoiceBackClickListener;
import app.screens.InvoiceCancelClickListener;
import app.screens.InvoiceConfirmClickListener;
import app.screens.InvoicePaymentCheckedListener;
import app.screens.InvoiceSubmitClickListener;
import app.screens.NoOpImageListener;
import app.screens.RatingChangeListener;

import session.SessionManager;
import base.BaseActivity;
import dialogs.DialogUtils;
import common.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import android.text.TextUtils;

public class InvoiceActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, PaymentResultWithDataListener {

    public static final int DEFAULT_INT = 0;
    public String TAG = "InvoiceActivity";
    //wallet
    public String wallet_balance = "0", wallet_applied = "0";
    //coupon
    public String coupon_applied = "0";

    /**
     * Set to this in onCreate; showNoteDialog uses it for inflating, the dialog builder, resources
     * and Glide.
     */
    public Context context;
    public Toolbar toolbar;
    public TextView tv_wallet, tv_wallet_amt, tv_final_amt, tv_coupon_disc, tv_coupon_disc_title, tv_coupon_error, tv_payable_amt, tv_wallet_error, tv_cash_final;
    public CheckBox checkBox_wallet;
    public EditText et_coupon;

    // other variables
    public String amount = "", ride_id = "", driver_id = "", position = "", note = "", driver_photo = "", comments = "", payment_method = "", without_gst = "", payment_id = "", signature = "";
    /**
     * Amount left after wallet and coupon, written only by updateAmounts; onCheckedChanged reads
     * it to size the wallet share, so it stays 0 until updateAmounts first runs.
     */
    public double payable_amt = 0;
    public RadioGroup paymentMethodRadioGroup;
    /**
     * Reset to false on each tick of the wallet box, and set true when that tick also clears a
     * cash selection.
     */
    public boolean wallet_used = false;
    public SessionManager sessionHelper;

    /**
     * The rating dialog built by showNoteDialog, kept on the activity so code holding the activity
     * can reach it after that method returns.
     */
    public AlertDialog dialog;

    /**
     * Filled by showNoteDialog with the rating dialog's comment widgets; null until that dialog
     * has been built.
     */
    public TextInputLayout input_layout_comment;
    public EditText input_edit_comment;

    /**
     * Order id put into the checkout options; it starts empty and startRazorpayCheckout sends
     * whatever it holds at call time.
     */
    public String order_id = "";

    /**
     * Builds the checkout options from the activity's order_id and payable_amt plus the stored
     * email and phone, then opens checkout on the activity. Because the activity implements
     * PaymentResultWithDataListener, the outcome comes back through onPaymentSuccess or
     * onPaymentError. An exception while building or opening is caught and shown as a toast, and
     * in that case no checkout opens.
     */
    public static void startRazorpayCheckout(InvoiceActivity invoiceActivity) {
        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", invoiceActivity.getResources().getString(com.razorpay.R.string.app_name));
            options.put("description", "Trip Payment");
            options.put("image", "https://app.example/auth/assets/images/laracab.jpg");
            options.put("currency", "INR");
            options.put("order_id", invoiceActivity.order_id);
            options.put("payment_capture", 1);
            options.put("amount", invoiceActivity.payable_amt);

            JSONObject preFill = new JSONObject();
            preFill.put("email", AppPrefs.getEmail(invoiceActivity));
            preFill.put("contact", AppPrefs.getPhone(invoiceActivity));

            options.put("prefill", preFill);

            co.open(invoiceActivity, options);
        } catch (Exception e) {
            Toast.makeText(invoiceActivity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Shows the payment success dialog, choosing the cash or the general message by whether
     * payment_method contains "cash". Its close button passes the dialog and the trip and package
     * values to InvoiceConfirmClickListener, and the dialog cannot be dismissed by back press or
     * outside touch.
     */
    public static void showSubscribeSuccessDialog(InvoiceActivity invoiceActivity, String ride_id, String duration, int packageId, String packageName, String expiryDate) throws JSONException {
        final LayoutInflater inflater = LayoutInflater.from(invoiceActivity);
        final View subscribeSuccess = inflater.inflate(R.layout.dialog_layout_subscribe_success, null);

        final TextView tvClose = subscribeSuccess.findViewById(R.id.close);
        final TextView tvMsg = subscribeSuccess.findViewById(R.id.msg);

        AlertDialog.Builder successDialogBuilder = new AlertDialog.Builder(invoiceActivity);
        successDialogBuilder.setView(subscribeSuccess);

        AlertDialog dialog = successDialogBuilder.create();

        if (invoiceActivity.payment_method.toLowerCase().contains("cash")) {
            tvMsg.setText(invoiceActivity.getResources().getString(R.string.cash_payment_made_successfully));
        } else {
            tvMsg.setText(invoiceActivity.getResources().getString(R.string.payment_made_successfully));
        }

        dialog.show();

        tvClose.setOnClickListener(new InvoiceConfirmClickListener(invoiceActivity, dialog, ride_id, duration, packageId, packageName, expiryDate));
        dialog.setCancelable(false);
    }

    /**
     * Builds and shows the rating dialog: the stars start from the first value in a one-element
     * array, and the comment field starts with the given comments. The dialog and the comment
     * widgets are stored on the activity, and the driver photo is loaded when a file name is
     * given.
     */
    public static void showNoteDialog(InvoiceActivity invoiceActivity, String driver_id, String ride_id, int pos, String driver_photo, String comments) throws JSONException {
        // A one-element array acts as a mutable holder; the same array goes to
        // RatingChangeListener and InvoiceSubmitClickListener, so both work on one shared value,
        // which starts as the driver_id argument.
        final String[] rateValue = {driver_id};

        final LayoutInflater inflater = LayoutInflater.from(invoiceActivity.context);
        final View dialogLayout = inflater.inflate(R.layout.dialog_layout_noter, null);
        final TextView btn_save = dialogLayout.findViewById(R.id.save_note);
        final TextView btn_cancel = dialogLayout.findViewById(R.id.cancel_note);
        final RatingBar rateConducteur = dialogLayout.findViewById(R.id.rate_conducteur);
        final CircleImageView conduteurPhoto = dialogLayout.findViewById(R.id.user_photo);
        // Stored in activity fields rather than locals so code holding the activity can reach the
        // comment widgets after this method returns.
        invoiceActivity.input_layout_comment = dialogLayout.findViewById(R.id.intput_layout_comment);
        invoiceActivity.input_edit_comment = dialogLayout.findViewById(R.id.input_edit_comment);

        invoiceActivity.input_edit_comment.setText(comments);

        AlertDialog.Builder builder = new AlertDialog.Builder(invoiceActivity.context);
        builder.setView(dialogLayout);

        // Blank text gives a rating of 0; other text must parse as a float, so "3.5" sets three
        // and a half stars and a non-number throws NumberFormatException out of this method.
        float r = rateValue[0].trim().length() > 0 ? Float.parseFloat(rateValue[0]) : 0;
        rateConducteur.setRating(r);

        invoiceActivity.dialog = builder.create();
        builder.setCancelable(false);

        // The dialog was created before the builder flag was set, so it is made non-cancelable
        // here directly; with the cancel button hidden, save is the visible way out.
        invoiceActivity.dialog.setCancelable(false);

        invoiceActivity.dialog.show();

        btn_save.setOnClickListener(new InvoiceSubmitClickListener(invoiceActivity, rateValue, ride_id, pos));

        // The cancel button is hidden but its listener is still attached, so making it visible
        // again is enough to use it.
        btn_cancel.setVisibility(View.GONE);
        btn_cancel.setOnClickListener(new InvoiceCancelClickListener(invoiceActivity));

        rateConducteur.setOnRatingBarChangeListener(new RatingChangeListener(invoiceActivity, rateValue));

        // driver_photo must be non-null; an empty name shows the default profile drawable, and any
        // other name is appended to the image path and loaded while skipping Glide's memory cache.
        if (!driver_photo.equals("")) {
            Glide
                    .with(invoiceActivity.context)
                    .load("https://app.example/auth/api/images/app_user/" + driver_photo)
                    .skipMemoryCache(true)
                    .listener(new NoOpImageListener(invoiceActivity))
                    .into(conduteurPhoto);
        } else {
            conduteurPhoto.setImageDrawable(invoiceActivity.context.getResources().getDrawable(R.drawable.user_profile));
        }
    }

    /**
     * Binds the views, copies the trip values from the Intent extras into fields, hides both error
     * labels, and wires the wallet box, back button and payment radio group. It then shows the
     * progress dialog and starts the wallet fetch. An absent extra leaves its field null, and
     * updateAmounts later calls string methods on amount or without_gst.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoice);

        context = this;

        sessionHelper = new SessionManager(this);

        toolbar = findViewById(R.id.toolbar);
        tv_wallet = findViewById(R.id.tv_wallet);
        tv_final_amt = findViewById(R.id.tv_final_amt);
        tv_wallet_amt = findViewById(R.id.tv_wallet_amt);
        tv_coupon_disc = findViewById(R.id.tv_coupon_disc);
        tv_payable_amt = findViewById(R.id.tv_payable_amt);
        checkBox_wallet = findViewById(R.id.checkbox_wallet);
        et_coupon = findViewById(R.id.et_coupon);
        tv_coupon_error = findViewById(R.id.tv_coupon_error);
        tv_coupon_disc_title = findViewById(R.id.tv_coupon_disc_title);
        tv_wallet_error = findViewById(R.id.tv_wallet_error);
        tv_cash_final = findViewById(R.id.tv_cash_final);

        paymentMethodRadioGroup = findViewById(R.id.radioGroup);

        tv_coupon_error.setVisibility(View.GONE);
        tv_wallet_error.setVisibility(View.GONE);
        Intent intent = getIntent();
        amount = intent.getStringExtra("amount");
        ride_id = intent.getStringExtra("ride_id");
        driver_id = intent.getStringExtra("driver_id");
        position = intent.getStringExtra("position");
        intent.getStringExtra("pay_method");

        note = intent.getStringExtra("note");
        driver_photo = intent.getStringExtra("driver_photo");
        comments = intent.getStringExtra("comments");
        without_gst = intent.getStringExtra("without_gst");
        intent.getStringExtra("trip_amount");
        intent.getStringExtra("trip_commission");

        // The cash note shows without_gst, the same figure updateAmounts takes as the base when
        // payment_method contains "cash".
        tv_cash_final.setText("Cash Pay Final amount would be, "+AppPrefs.getCurrency(InvoiceActivity.this) + " " + without_gst + " You won't get invoice on cash pay.");

        // Registered before any wallet response, so a tick at this point compares against the
        // initial balance "0" and gets the minimum-balance message.
        checkBox_wallet.setOnCheckedChangeListener(this);

        toolbar.setNavigationOnClickListener(new InvoiceBackClickListener(this));

        paymentMethodRadioGroup.setOnCheckedChangeListener(new InvoicePaymentCheckedListener(this));

        AppPrefs.showProgressDialog(this);

        // The task returns as soon as the request is queued; the wallet response is handled by the
        // request's listeners.
        new WalletFetchTask().execute();
    }

    /**
     * Recomputes payable_amt as base minus wallet_applied minus coupon_applied and writes all four
     * amounts with the currency prefix. The base is without_gst when payment_method contains
     * "cash", otherwise amount. Each string is cleaned of commas, surrounding spaces, the rupee
     * sign and "Rs" before parsing, and the cleaned wallet and coupon text is written back to its
     * field. For example, amount "1,200", wallet "60.0" and coupon "0" give 1200 - 60 - 0 =
     * 1140.0. A null or non-numeric value makes this throw.
     */
    public final void updateAmounts() {
        String final_amount = "0";
        if (payment_method.toLowerCase().contains("cash")) {
            final_amount = without_gst;
            final_amount = final_amount.replaceAll(",", "");
            final_amount = final_amount.trim();
            // Trimming runs before the sign is removed, so "₹ 500" becomes " 500";
            // Double.parseDouble ignores surrounding whitespace, so it still parses.
            final_amount = final_amount.replaceAll("₹", "");
            final_amount = final_amount.replaceAll("Rs", "");
        } else {
            final_amount = amount;
            final_amount = final_amount.replaceAll(",", "");
            final_amount = final_amount.trim();
            final_amount = final_amount.replaceAll("₹", "");
            final_amount = final_amount.replaceAll("Rs", "");
        }

        wallet_applied = wallet_applied.replaceAll(",", "");
        wallet_applied = wallet_applied.trim();
        wallet_applied = wallet_applied.replaceAll("₹", "");
        wallet_applied = wallet_applied.replaceAll("Rs", "");

        coupon_applied = coupon_applied.replaceAll(",", "");
        coupon_applied = coupon_applied.trim();
        coupon_applied = coupon_applied.replaceAll("₹", "");
        coupon_applied = coupon_applied.replaceAll("Rs", "");

        // Nothing bounds the result, so a wallet and coupon together larger than the base give a
        // negative payable amount.
        payable_amt = Double.parseDouble(final_amount) - Double.parseDouble(wallet_applied) - Double.parseDouble(coupon_applied);

        tv_final_amt.setText(AppPrefs.getCurrency(InvoiceActivity.this) + " " + final_amount);
        tv_wallet_amt.setText(AppPrefs.getCurrency(InvoiceActivity.this) + " " + wallet_applied);
        tv_coupon_disc.setText(AppPrefs.getCurrency(InvoiceActivity.this) + " " + coupon_applied);
        // The double is concatenated as it stands, so it shows Java's default form such as
        // "1140.0" rather than a fixed two decimals.
        tv_payable_amt.setText(AppPrefs.getCurrency(InvoiceActivity.this) + " " + payable_amt);
    }

    /**
     * The coupon request is sent only when the coupon field is not blank.
     */
    public void btnApplyCouponClicked(View v) {
        if (!TextUtils.isEmpty(et_coupon.getText().toString().trim())) {
            AppPrefs.showProgressDialog(this);
            new ApplyCouponTask().execute();
        }
    }

    /**
     * Chooses the payment path by matching text in payment_method. Cash sends the cash request
     * directly. UPI first asks for a Razorpay order, and checkout follows from that response. The
     * progress dialog is shown before the branch and hidden again when no method is chosen.
     */
    public void btnPayClicked(View v) {
        AppPrefs.showProgressDialog(this);

        // Matching is by substring of the lowercased text and cash is tested first, so a method
        // containing both words takes the cash path, and an empty payment_method falls to the last
        // branch.
        if (payment_method.toLowerCase().contains("cash")) {
            new CashPayTask().execute();
        } else if (payment_method.toLowerCase().contains("upi")) {
            new RazorpayOrderTask().execute();

        } else {
            AppPrefs.dismissProgressDialog();
            DialogUtils.showMessage(context, "Please select Payment Method.");
        }
    }

    /**
     * Reacts to the wallet checkbox. Ticking it may clear a cash choice and then sets
     * wallet_applied to a twentieth of payable_amt, limited by the balance. Unticking sets
     * wallet_applied to "0". Either way updateAmounts then refreshes payable_amt and the views.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            wallet_used = false;
            //check payment method
            if (payment_method.toLowerCase().contains("cash")) {
                wallet_used = true;
                paymentMethodRadioGroup.clearCheck();
                payment_method = "";
            }
            // Below a balance of 500 only the message is shown and wallet_applied keeps its
            // previous value; wallet_balance must be numeric text or this throws.
            if (Double.parseDouble(wallet_balance) < 500) {
                DialogUtils.showMessage(InvoiceActivity.this, "You should have min ₹ 500 in your wallet to use.");
            } else {
                // the wallet covers a twentieth of the payable amount, capped by the balance when it is short
                if (payable_amt > Double.parseDouble(wallet_balance)) {
                    // Example: payable 20000 with balance 800 gives 20000 / 20 = 1000, above the
                    // balance, so wallet_applied becomes "800"; payable 1000 with balance 600
                    // gives "50.0".
                    double wallet = payable_amt / 20;

                    if (wallet > Double.parseDouble(wallet_balance)) {
                        wallet_applied = wallet_balance;
                    } else {
                        wallet_applied = "" + wallet;
                    }
                } else {
                    // Here payable does not exceed the balance, so a non-negative twentieth of it
                    // is below the balance too; payable 400 with balance 600 gives "20.0".
                    wallet_applied = "" + payable_amt / 20;
                }
            }
        } else {
            wallet_applied = "0";
        }

        updateAmounts();

    }

    /**
     * Checkout calls this with the payment id. The id and signature are stored on the activity
     * before PaymentRequestTask starts, and the task hands its activity to the request it builds.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        payment_id = s.toString();
        signature = paymentData.getSignature();
        AppPrefs.showProgressDialog(context);

        new PaymentRequestTask().execute();
    }

    /**
     * Only logs the code and message and shows a toast; no field changes, so pressing pay again
     * goes through the UPI branch and requests a new order.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {

        Log.e(TAG, "error code " + String.valueOf(i) + " -- Payment failed "
                + s.toString());
        try {
            Toast.makeText(this, "Payment error please try again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("OnPaymentError", "Exception in onPaymentError", e);
        }
    }

    /**
     * Queues the wallet POST. The AsyncTask only wraps the enqueue: doInBackground returns null at
     * once and the result arrives through the Volley listeners that were given this task.
     */
    public class WalletFetchTask extends AsyncTask<String, Void, String> {
        /**
         * Handle through which the request and listener classes, which receive the task, reach the
         * enclosing activity.
         */
        public final InvoiceActivity activity = InvoiceActivity.this;


        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {
            Request<String> jsonObjectRequest = new InvoiceUserRequest(this, Request.Method.POST,
                    "https://app.example/auth/api/get_wallet.php",
                    new InvoiceAmountResponseListener(this),
                    new InvoiceAmountErrorListener(this));

            // Volley sends queued requests on its own threads, so this call returns without
            // waiting for the response.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest); // Adding the request to the queue

            // used to retry the request in case of failure of any type
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Returns null because the result goes to the Volley listeners, not to onPostExecute.
            return null;
        }

        @Override
        public void onPostExecute(String aVoid) {

        }
    }

    /**
     * Queues the coupon POST built by CouponRequest from this task; the coupon response and error
     * listeners deal with the outcome, and onPostExecute does nothing.
     */
    public class ApplyCouponTask extends AsyncTask<String, Void, String> {
        public final InvoiceActivity activity = InvoiceActivity.this;


        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {
            Request<String> jsonObjectRequest = new CouponRequest(this, Request.Method.POST,
                    "https://app.example/auth/api/apply_wallet.php",
                    new CouponResponseListener(this),
                    new InvoiceCouponErrorListener(this));

            AppController.getInstance().addToRequestQueue(jsonObjectRequest); // Adding the request to the queue

            // used to retry the request in case of failure of any type
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            return null;
        }

        @Override
        public void onPostExecute(String aVoid) {

        }
    }

    /**
     * Sends the driver rating. execute must receive four strings in the order note, driver id,
     * position, comments; fewer make doInBackground throw ArrayIndexOutOfBoundsException.
     */
    public class SetNoteTask extends AsyncTask<String, Void, String> {
        public final InvoiceActivity activity = InvoiceActivity.this;


        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {
            final String note = strings[0];
            final String driver_id = strings[1];
            final String position = strings[2];
            final String comments = strings[3];

            // position goes only to the response listener, while driver_id, note and comments go
            // into the request itself.
            Request<String> jsonObjectRequest = new RatingRequest(this, Request.Method.POST,
                    "https://app.example/auth/api/set_note.php",
                    new RatingResponseListener(this, position),
                    new InvoiceEditErrorListener(this), driver_id, note, comments);

            AppController.getInstance().addToRequestQueue(jsonObjectRequest); // Adding the request to the queue

            // used to retry the request in case of failure of any type
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            return null;
        }

        @Override
        public void onPostExecute(String aVoid) {

        }
    }

    /**
     * SetNoteTask as started from the rating dialog's submit button.
     */
    public class SubmitRatingTask extends SetNoteTask {
        /**
         * The argument is ignored; the four values still come from the strings given to execute.
         */
        public SubmitRatingTask(Object unused) {
        }
    }

    /**
     * Queues the cash payment POST; btnPayClicked starts it when payment_method contains "cash".
     */
    public class CashPayTask extends AsyncTask<String, Void, String> {
        public final InvoiceActivity activity = InvoiceActivity.this;


        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {
            Request<String> jsonObjectRequest = new InvoiceRequest(this, Request.Method.POST,
                    "https://app.example/auth/api/pay_requete_cash.php",
                    new InvoiceUpdateResponseListener(this),
                    new InvoicePaymentErrorListener(this));

            AppController.getInstance().addToRequestQueue(jsonObjectRequest); // Adding the request to the queue

            // used to retry the request in case of failure of any type
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            return null;
        }

        @Override
        public void onPostExecute(String aVoid) {

        }
    }

    /**
     * Queues the POST that reports a finished checkout; onPaymentSuccess starts it after
     * payment_id and signature have been set.
     */
    public class PaymentRequestTask extends AsyncTask<String, Void, String> {
        public final InvoiceActivity activity = InvoiceActivity.this;


        @Override
        public void onPreExecute() {


        }

        @Override
        public String doInBackground(String... strings) {

            Request<String> jsonObjectRequest = new RidePaymentRequest(this, Request.Method.POST,
                    "https://app.example/auth/api/pay_requete.php",
                    new InvoicePaymentResponseListener(this),
                    new InvoiceDetailErrorListener(this));

            AppController.getInstance().addToRequestQueue(jsonObjectRequest); // Adding the request to the queue

            // used to retry the request in case of failure of any type
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            return null;
        }

        @Override
        public void onPostExecute(String aVoid) {

        }
    }

    /**
     * Queues the POST that asks for a checkout order; btnPayClicked starts it on the UPI path.
     */
    public class RazorpayOrderTask extends AsyncTask<String, Void, String> {
        public final InvoiceActivity activity = InvoiceActivity.this;


        @Override
        public void onPreExecute() {


        }

        @Override
        public String doInBackground(String... strings) {

            Request<String> jsonObjectRequest = new InvoiceOrderRequest(this, Request.Method.POST,
                    "https://app.example/auth/api/get_razorpay_orderid.php",
                    new InvoiceBookingResponseListener(this),
                    new InvoiceBookingErrorListener(this));

            AppController.getInstance().addToRequestQueue(jsonObjectRequest); // Adding the request to the queue

            // used to retry the request in case of failure of any type
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            return null;
        }

        @Override
        public void onPostExecute(String aVoid) {

        }
    }
}
