/*
 * Handles the reply to creating a payment order from the invoice screen. State "1" under "msg"
 * stores the returned order id on the activity and starts checkout. Other states toast a booking
 * error, and a parse error toasts its own message.
 */
package com.jalnoto.over.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.over.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;

public class InvoiceBookingResponseListener implements Response.Listener<String> {

    public final InvoiceActivity.RazorpayOrderTask owner;

    public InvoiceBookingResponseListener(InvoiceActivity.RazorpayOrderTask invoiceTask) {
        this.owner = invoiceTask;
    }

    @Override
    public void onResponse(String response) {
        try {
            AppPrefs.dismissProgress();
            JSONObject msgObjectHolder = new JSONObject(response).getJSONObject("msg");
            String state = msgObjectHolder.getString("etat");
            if(state.equals("1")) {
                // The order id is stored before startRazorpayCheckout receives the activity.
                owner.activity.order_id = msgObjectHolder.getString("orderid");
                InvoiceActivity.startRazorpayCheckout(owner.activity);
            } else {
                Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getResources().getString(R.string.an_error_occurred_while_sending_your_booking), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // StringBuilder turns a null localized message into the text "null", so in that case
            // the toast reads "null".
            Toast.makeText(owner.activity.getApplicationContext(), new StringBuilder()
                    .append(e.getLocalizedMessage())
                    .toString(), Toast.LENGTH_LONG).show();
        }
    }
}
