/*
 * Handles the server's reply to applying a coupon on the invoice screen. On state "1" it shows the
 * discount, capped at the payable amount, stores it on the activity and recomputes totals through
 * updateAmounts(). On any other state it shows the server's message in red. Malformed JSON is only
 * printed.
 */
package com.jalnoto.over.activity;

import android.view.View;

import com.android.volley.Response;
import com.over.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;

public class CouponResponseListener implements Response.Listener<String> {
    public final InvoiceActivity.ApplyCouponTask owner;

    public CouponResponseListener(InvoiceActivity.ApplyCouponTask couponTask) {
        this.owner = couponTask;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Progress is dismissed before parsing, so it closes even when the reply cannot be
            // parsed.
            AppPrefs.dismissProgress();
            JSONObject jObj = new JSONObject(response);
            String msgState = jObj.getString("etat");
            if (msgState.equals("1")) {
                String amount = jObj.getString("coupon_amt");
                owner.activity.tv_coupon_disc_title.setText("Coupon Applied" + " (" + owner.activity.et_coupon.getText().toString() + ")");
                // The shown discount is the smaller of the two. With payable_amt 200.0 and
                // coupon_amt "250" the text shows 200.0; with coupon_amt "50" it shows 50. A
                // non-numeric coupon_amt throws NumberFormatException, which this catch does not
                // handle.
                if(owner.activity.payable_amt > Double.parseDouble(amount)) {
                    owner.activity.tv_coupon_disc.setText(AppPrefs.getCurrencySymbol(this.owner.activity) + " "+amount);
                } else {
                    owner.activity.tv_coupon_disc.setText(AppPrefs.getCurrencySymbol(this.owner.activity) +" "+ owner.activity.payable_amt);
                }
                // Only commas are removed, so a shown "<symbol> 1,200" is stored as "<symbol>
                // 1200". The value is set before updateAmounts() runs.
                owner.activity.coupon_applied = owner.activity.tv_coupon_disc.getText().toString().replaceAll(",", "");
                owner.activity.updateAmounts();
                owner.activity.tv_coupon_error.setText(owner.activity.tv_coupon_disc_title.getText().toString());
                owner.activity.tv_coupon_error.setTextColor(owner.activity.context.getResources().getColor(R.color.colorGreen2));
                owner.activity.tv_coupon_error.setVisibility(View.VISIBLE);
                owner.activity.et_coupon.clearFocus();
            } else {
                String msg = jObj.getString("msg");
                owner.activity.tv_coupon_error.setTextColor(owner.activity.context.getResources().getColor(R.color.colorRed));
                owner.activity.tv_coupon_error.setText(msg);
                owner.activity.tv_coupon_error.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
