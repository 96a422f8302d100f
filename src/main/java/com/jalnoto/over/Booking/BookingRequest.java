/*
 * Sends a booking as the form body of a Volley string request. The body carries the user id,
 * destination coordinates, amounts, state, driver, plan, payment identifiers, addresses, start
 * date, hours, vehicle, year and the customer signature image. Every value is read from the owning
 * task's activity when Volley asks for the parameters, so it reflects the screen as it is at send
 * time.
 */
package com.jalnoto.over.Booking;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

public class BookingRequest extends StringRequest {
    public final EndDetailsActivity.SetRequestTask owner;

    public BookingRequest(EndDetailsActivity.SetRequestTask owner, int Method, String url,
                          Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(Method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> headers = new HashMap<>();

        headers.put("user_id", AppPrefs.getUserId(owner.activity.getApplicationContext()));
        headers.put("lat2", String.valueOf(owner.activity.selectedLatitude));
        headers.put("lng2", String.valueOf(owner.activity.selectedLongitude));
        // "cout" carries amount and "with_gst" carries finalAmount. Numeric fields are turned into
        // text by string concatenation.
        headers.put("cout", owner.activity.amount+"");
        headers.put("with_gst", owner.activity.finalAmount+"");
        headers.put("state_id", owner.activity.stateId+"");
        headers.put("id_conducteur", owner.activity.driverId+"");
        headers.put("plan_id", owner.activity.planId+"");
        headers.put("id_payment", owner.activity.paymentId);
        headers.put("depart_name", owner.activity.address);
        // The destination name is taken from the address field's current text, not from a stored
        // value.
        headers.put("destination_name", owner.activity.etAddress.getText().toString());
        headers.put("start_date", owner.activity.planTimestamp);
        headers.put("plan_name", owner.activity.planName);
        headers.put("hours",owner.activity.hours_number);

        headers.put("razorpay_orderId", owner.activity.orderId);
        headers.put("razorpay_signature", owner.activity.paymentSignature);
        headers.put("vehicle_id", owner.activity.vehicleId);

        // Customer signature
        headers.put("image", owner.activity.signatureImage);
        // A new name is built from the current millisecond time on each call of getParams. The
        // image name therefore differs between two builds of the same request.
        String customer_sign_image = "cust_sign_image_" + System.currentTimeMillis() + ".png";
        headers.put("image_name", customer_sign_image);

        headers.put("start_year", owner.activity.selected_year_from + "");

        return headers;
    }
}
