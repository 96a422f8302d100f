/*
 * Shows one booking's payment summary with customer and driver details, amounts and pay mode.
 * onCreate binds the views, reads ride_id from the Intent, wires the toolbar and invoice-download
 * listeners, shows the progress dialog and starts PaymentDetailTask. That task queues a Volley
 * POST whose response goes to a CallbackDispatcher built with the task. showPaymentDetail fills
 * the views from a detail JSON object and stores booking_id. PaymentInvoiceTask queues a second
 * POST the same way, with its own dispatcher code and error listener.
 */
package com.jalnoto.over.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;

import app.screens.PaymentAvatarListener;
import app.screens.PaymentThumbnailListener;
import app.ui.AmountTextWatcher;
import app.ui.AppUtils;
import base.BaseActivity;
import common.AppPrefs;
import navigation.NavigationClickListener;
import downloads.InvoiceDownloadClickListener;
import app.dispatch.CallbackDispatcher;
import errors.ErrorListeners;

import org.json.JSONObject;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;

public class PaymentDetailActivity extends BaseActivity {

    public static final int DEFAULT_INT = 0;

    public Context context;
    /**
     * ride_id comes from the Intent; booking_id stays empty until showPaymentDetail has read one
     * from a response.
     */
    public String ride_id = "", booking_id = "";

    public TextView bookingIdView, customerNameView, customerPhoneView, bookingDateView, startDateView, endDateView, bookingTypeView,
            addressView, exactAddressView, totalHoursView, finalAmountView, walletAmountView, couponDiscountView, payableAmountView, driverNameView, driverPhoneView, payModeView;
    public CircleImageView customerImage, driverImage;

    /**
     * Hidden for cash payments and shown for other modes by showPaymentDetail.
     */
    public TextView downloadInvoiceButton;

    /**
     * Fills the views field by field from the detail JSON and does nothing for null. A missing
     * key, unparsable number or other exception stops the fill at that point and is only printed.
     * Views set before the failure keep their new text, and the rest keep what they had.
     */
    public static void showPaymentDetail(PaymentDetailActivity paymentDetailActivity, JSONObject success) {
        if (success != null) {
            try {
                // Kept on the activity so later code holding the activity can use the booking id.
                paymentDetailActivity.booking_id = success.getString("booking_id");
                paymentDetailActivity.bookingIdView.setText("Booking ID: " + success.getString("booking_id"));
                paymentDetailActivity.customerNameView.setText(success.getString("o_fname") + " " + success.getString("o_lname"));
                paymentDetailActivity.customerPhoneView.setText(success.getString("o_phone"));
                paymentDetailActivity.bookingDateView.setText("Booking Date: " + success.getString("creer"));
                // Start and end dates arrive as numeric text, are parsed to long and formatted by
                // AppUtils.formatTimestamp; non-numeric text ends the fill here.
                paymentDetailActivity.startDateView.setText("Start Date: " + AppUtils.formatTimestamp(Long.parseLong(success.getString("booking_startdate"))));
                paymentDetailActivity.endDateView.setText("End Date: " + AppUtils.formatTimestamp(Long.parseLong(success.getString("booking_enddate"))));
                paymentDetailActivity.bookingTypeView.setText("Booking Type: " + success.getString("booking_type"));
                paymentDetailActivity.addressView.setText("Address: " + success.getString("depart_name"));
                paymentDetailActivity.exactAddressView.setText("Location: " + success.getString("destination_name"));
                paymentDetailActivity.totalHoursView.setText("Total Hours: " + success.getString("duree"));
                paymentDetailActivity.walletAmountView.setText(AppPrefs.getCurrency(paymentDetailActivity.context) + " " + AmountTextWatcher.formatAmount(success.getString("wallet_applied")));
                paymentDetailActivity.couponDiscountView.setText(AppPrefs.getCurrency(paymentDetailActivity.context) + " " + AmountTextWatcher.formatAmount(success.getString("coupon_applied")));
                paymentDetailActivity.payModeView.setText(success.getString("payment_mode"));

                String payableAmount = "";
                // Compared exactly after trimming and lowercasing, so " Cash " matches but "cash
                // on delivery" does not; cash hides the download button and uses without_gst as
                // the base, other modes use montant.
                if (paymentDetailActivity.payModeView.getText().toString().trim().toLowerCase().equals("cash")) {
                    paymentDetailActivity.downloadInvoiceButton.setVisibility(View.GONE);

                    paymentDetailActivity.finalAmountView.setText(AppPrefs.getCurrency(paymentDetailActivity.context) + " " + AmountTextWatcher.formatAmount(success.getString("without_gst")));
                    // Appending a double to the empty string gives its default text; without_gst
                    // "500", wallet "25" and coupon "0" give "475.0", which formatAmount then
                    // formats.
                    payableAmount += Double.parseDouble(success.getString("without_gst")) - Double.parseDouble(success.getString("wallet_applied")) - Double.parseDouble(success.getString("coupon_applied"));
                } else {
                    paymentDetailActivity.downloadInvoiceButton.setVisibility(View.VISIBLE);

                    paymentDetailActivity.finalAmountView.setText(AppPrefs.getCurrency(paymentDetailActivity.context) + " " + AmountTextWatcher.formatAmount(success.getString("montant")));
                    payableAmount += Double.parseDouble(success.getString("montant")) - Double.parseDouble(success.getString("wallet_applied")) - Double.parseDouble(success.getString("coupon_applied"));
                }
                paymentDetailActivity.payableAmountView.setText(AppPrefs.getCurrency(paymentDetailActivity.context) + " " + AmountTextWatcher.formatAmount(payableAmount));

                // o_photo must be present; an empty name shows the default drawable, otherwise
                // Glide loads the image with that drawable as placeholder and error image.
                if (!success.getString("o_photo").equals("")) {
                    Glide
                            .with(paymentDetailActivity.context)
                            .load("https://app.example/auth/api/images/app_user/" + success.getString("o_photo"))
                            .skipMemoryCache(false)
                            .error(paymentDetailActivity.context.getResources().getDrawable(R.drawable.user_profile))
                            .placeholder(paymentDetailActivity.context.getResources().getDrawable(R.drawable.user_profile))
                            .listener(new PaymentThumbnailListener(paymentDetailActivity))
                            .into(paymentDetailActivity.customerImage);
                } else {
                    paymentDetailActivity.customerImage.setImageDrawable(paymentDetailActivity.context.getResources().getDrawable(R.drawable.user_profile));
                }

                // Same handling for the driver photo, with its own listener.
                if (!success.getString("d_photo").equals("")) {
                    Glide
                            .with(paymentDetailActivity.context)
                            .load("https://app.example/auth/api/images/app_user/" + success.getString("d_photo"))
                            .skipMemoryCache(false)
                            .error(paymentDetailActivity.context.getResources().getDrawable(R.drawable.user_profile))
                            .placeholder(paymentDetailActivity.context.getResources().getDrawable(R.drawable.user_profile))
                            .listener(new PaymentAvatarListener(paymentDetailActivity))
                            .into(paymentDetailActivity.driverImage);
                } else {
                    paymentDetailActivity.driverImage.setImageDrawable(paymentDetailActivity.context.getResources().getDrawable(R.drawable.user_profile));
                }

                // getString turns a JSON null into the text "null", which this test skips, so the
                // driver name view keeps its layout text.
                if (success.getString("d_name") != null && !success.getString("d_name").equals("null")) {
                    paymentDetailActivity.driverNameView.setText(success.getString("d_name"));
                }

                if (success.getString("d_phone") != null && !success.getString("d_phone").equals("null")) {
                    paymentDetailActivity.driverPhoneView.setText(success.getString("d_phone"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds every view before the request starts, because showPaymentDetail writes into these
     * fields; the progress dialog is shown just before PaymentDetailTask starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_detail);

        context = this;

        Intent intent = getIntent();
        intent.getStringExtra("checkingVar");

        // A missing extra leaves ride_id null.
        ride_id = intent.getStringExtra("ride_id");

        final Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 6));

        bookingIdView = findViewById(R.id.tv_booking_id);
        customerNameView = findViewById(R.id.tv_cust_name);
        customerPhoneView = findViewById(R.id.tv_cust_phone);
        bookingDateView = findViewById(R.id.tv_booking_date);
        startDateView = findViewById(R.id.tv_booking_start);
        endDateView = findViewById(R.id.tv_booking_end);
        bookingTypeView = findViewById(R.id.tv_booking_type);
        addressView = findViewById(R.id.tv_address);
        exactAddressView = findViewById(R.id.tv_exact_address);
        totalHoursView = findViewById(R.id.tv_total_hours);
        finalAmountView = findViewById(R.id.tv_final_amt);
        walletAmountView = findViewById(R.id.tv_wallet_amt);
        couponDiscountView = findViewById(R.id.tv_coupon_disc);
        payableAmountView = findViewById(R.id.tv_payable_amt);
        payModeView = findViewById(R.id.tv_pay_mode);
        customerImage = findViewById(R.id.img_customer);
        driverImage = findViewById(R.id.img_driver);
        driverNameView = findViewById(R.id.tv_driver_name);
        driverPhoneView = findViewById(R.id.tv_driver_phone);
        downloadInvoiceButton = findViewById(R.id.tv_download_invoice);

        downloadInvoiceButton.setOnClickListener(new InvoiceDownloadClickListener(this, 5));

        AppPrefs.showProgressDialog(context);
        //booking details
        new PaymentDetailTask().execute();
    }

    /**
     * Queues the detail POST built by PaymentDetailRequest from this task. The response goes to a
     * CallbackDispatcher given this task and code 21, and errors go to a shared static listener.
     * doInBackground returns null at once, and onPostExecute does nothing.
     */
    public class PaymentDetailTask extends AsyncTask<String, Void, String> {
        public final PaymentDetailActivity activity = PaymentDetailActivity.this;
        /**
         * Same enclosing activity as the activity field, under a second name.
         */
        public final PaymentDetailActivity paymentDetailActivity = PaymentDetailActivity.this;


        public static final int DEFAULT_INT = 0;

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {

            Request<String> jsonObjectRequest = new PaymentDetailRequest(this, Request.Method.POST,
                    "https://app.example/auth/api/get_payment_detail.php",
                    new CallbackDispatcher(this, 21),
                    ErrorListeners.PAYMENT_DETAIL_ERROR_LISTENER);

            // Volley sends queued requests on its own threads, so this call returns without
            // waiting.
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
     * Queues the invoice POST the same way, built by RideDetailsRequest, with dispatcher code 20
     * and its own static error listener.
     */
    public class PaymentInvoiceTask extends AsyncTask<String, Void, String> {
        public final PaymentDetailActivity activity = PaymentDetailActivity.this;


        public static final int DEFAULT_INT = 0;

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {

            Request<String> jsonObjectRequest = new RideDetailsRequest(this, Request.Method.POST,
                    "https://app.example/auth/api/get_payment_invoice.php",
                    new CallbackDispatcher(this, 20),
                    ErrorListeners.PAYMENT_INVOICE_ERROR_LISTENER);

            AppController.getInstance().addToRequestQueue(jsonObjectRequest); // Adding the request to the queue

            // used to retry the request in case of failure of any type
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            // Returns null right away; the invoice response arrives through the dispatcher, not
            // through onPostExecute.
            return null;
        }

        @Override
        public void onPostExecute(String aVoid) {

        }
    }
}
