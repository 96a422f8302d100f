/*
 * Wallet screen that shows the balance and tops it up through Razorpay Checkout. On create it
 * shows a progress indicator and starts WalletFetchTask for the balance. The add button checks
 * that an amount was typed and starts RazorpayOrderTask to fetch an order id.
 * startRazorpayCheckout opens Checkout with orderId and the typed amount. Checkout then reports to
 * onPaymentSuccess, which stores the payment id and signature and starts SetAmountTask, or to
 * onPaymentError, which only logs and shows a toast.
 */
package com.jalnoto.over.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.material.textfield.TextInputLayout;
import com.jalnoto.over.controller.AppController;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.razorpay.R;
import common.AppPrefs;

import org.json.JSONObject;
import android.text.TextUtils;

public class WalletActivity extends BaseActivity implements PaymentResultWithDataListener {


    public String logTag = "WalletActivity";
    public Toolbar toolbar;
    public EditText amountInput;
    public TextInputLayout amountLayout;
    public TextView balanceView;
    public TextView addButton;
    public ProgressBar progressBar;
    /**
     * Read by startRazorpayCheckout as the Checkout order_id; it is null until something assigns
     * it.
     */
    public String orderId;
    /**
     * Set on each successful payment; both start as empty strings before any payment completes.
     */
    public String paymentId = "";
    public String signature = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.over.user.R.layout.activity_wallet);

        toolbar = findViewById(com.over.user.R.id.toolbar);
        amountInput = findViewById(com.over.user.R.id.input_edit_amount);
        amountLayout = findViewById(com.over.user.R.id.intput_layout_amount);
        balanceView = findViewById(com.over.user.R.id.balance);
        // R here resolves to com.razorpay.R through the import, unlike the fully qualified
        // com.over.user.R used for the other views.
        addButton = findViewById(R.id.add);
        progressBar = findViewById(com.over.user.R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // The initial text is the rupee symbol string followed by " 0".
        balanceView.setText(getString(com.over.user.R.string.rupee_symbol) + " 0");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean flag = true;

                // Only emptiness after trimming is checked here; a non-numeric amount passes and
                // fails later, when it is parsed for Checkout.
                if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
                    flag = false;
                    amountLayout.setError(getResources().getString(com.over.user.R.string.enter_amount));
                    if (amountInput.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                } else {
                    // Clears any earlier error once the field has text.
                    amountLayout.setErrorEnabled(false);
                }

                if (flag) {
                    AppPrefs.showProgress(WalletActivity.this);
                    // Create a Razorpay order for the entered amount
                    new RazorpayOrderTask().execute();
                }
            }
        });

        // Progress shows before the balance fetch, and no code in this class hides it.
        AppPrefs.showProgress(this);

        // Fetch the wallet
        new WalletFetchTask().execute();
    }

    /**
     * Reports a paid amount to the server; execute must pass the amount as its first string.
     */
    public class SetAmountTask extends AsyncTask<String, Void, String> {
        public final WalletActivity activity = WalletActivity.this;


        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {
            // The amount is the raw input text passed by onPaymentSuccess, not a parsed number.
            String amount = strings[0];
            Request<String> request = new WalletPaymentRequest(
                    this,
                    Request.Method.POST,
                    "https://user.bookingapp.example/auth/api/set_amount.php",
                    new WalletTransactionResponseListener(this),
                    new WalletTransactionErrorListener(this),
                    amount);  // Amount Paid
            AppController.getInstance().addToRequestQueue(request);
            // 10000 ms initial timeout with Volley's default retry count and backoff multiplier.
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
     * Requests a Razorpay order id from the server; it takes no arguments, and the request gets
     * this task for access to the activity.
     */
    public class RazorpayOrderTask extends AsyncTask<String, Void, String> {
        public final WalletActivity activity = WalletActivity.this;


        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {

            Request<String> request = new WalletAmountRequest(
                    this,
                    Request.Method.POST,
                    "https://user.bookingapp.example/auth/api/get_razorpay_orderid.php",
                    new WalletBookingResponseListener(this),
                    new WalletBookingErrorListener(this));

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
     * Clears the amount input, then shows a dialog with the given message; its close view gets a
     * ConfirmClickListener that holds the dialog.
     */
    public static void showSuccessDialog(WalletActivity walletActivity, String successMessage) {
        walletActivity.amountInput.setText("");
        View parentView = LayoutInflater.from(walletActivity).inflate(com.over.user.R.layout.dialog_layout_subscribe_success, null);

        TextView cross = parentView.findViewById(com.over.user.R.id.close);
        TextView msg = parentView.findViewById(com.over.user.R.id.msg);
        msg.setText(successMessage);


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(walletActivity);
        builder.setView(parentView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        dialog.show();
        cross.setOnClickListener(new ConfirmClickListener(walletActivity, dialog));
        // Setting this after show still applies, so Back and outside taps do not dismiss the
        // dialog.
        dialog.setCancelable(false);
    }

    /**
     * Builds the Checkout options and opens the payment sheet over the given activity. Any
     * exception while building or opening, including a NumberFormatException from the amount,
     * becomes a toast and a printed stack trace.
     */
    public static void startRazorpayCheckout(WalletActivity activity) {
        final Checkout checkout = new Checkout();

        try {
            JSONObject options = new JSONObject();
            // app_name resolves through com.razorpay.R, since that is the imported R.
            options.put("name", activity.getResources().getString(R.string.app_name));
            options.put("description", "Wallet Recharge");
            options.put("image", "https://user.bookingapp.example/auth/assets/images/laracab.jpg");
            options.put("currency", "INR");
            options.put("order_id", activity.orderId);
            // The typed text is parsed as a double, so "250" becomes 250.0. Surrounding whitespace
            // is accepted by parseDouble, but letters or an empty string throw and land in the
            // catch.
            options.put("amount", Double.parseDouble(activity.amountInput.getText().toString()));

            JSONObject prefill = new JSONObject();
            prefill.put("email", AppPrefs.getEmail(activity));
            // Email and contact come from AppPrefs so the Checkout form opens prefilled.
            prefill.put("contact", AppPrefs.getContact(activity));

            options.put("prefill", prefill);
            checkout.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {
        // Payment id and signature are stored on the activity before SetAmountTask starts.
        paymentId = razorpayPaymentId.toString();
        signature = paymentData.getSignature();

        // The amount sent is read again from the input field, so it is the field's text at this
        // moment.
        AppPrefs.showProgress(WalletActivity.this);

        // Report the paid amount to the server
        new SetAmountTask().execute(amountInput.getText().toString());
    }

    @Override
    public void onPaymentError(int errorCode, String response, PaymentData paymentData) {
        // Logs the code and response, then asks the user to retry; no state changes, so orderId
        // and the typed amount remain for another attempt.
        Log.e(logTag, "error code " + String.valueOf(errorCode) + " -- Payment failed " + response.toString());
        try {
            Toast.makeText(this, "Payment error please try again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("OnPaymentError", "Exception in onPaymentError", e);
        }
    }

    /**
     * Loads the current wallet balance; it is started once, from onCreate.
     */
    public class WalletFetchTask extends AsyncTask<String, Void, String> {
        public final WalletActivity activity = WalletActivity.this;


        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {

            // The task is passed in so the request and listeners can reach the activity through
            // its activity field.
            Request<String> request = new WalletBalanceRequest(
                    this,
                    Request.Method.POST,
                    "https://user.bookingapp.example/auth/api/get_wallet.php",
                    new WalletBalanceResponseListener(this),
                    new WalletBalanceErrorListener(this));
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

}
