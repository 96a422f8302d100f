package com.jalnoto.over.activity;

import android.view.View;

import com.android.volley.Response;
import com.over.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;

/**
 * Applies a coupon reply to the invoice screen and shows the result below the coupon field.
 */
public class CouponResponseListener implements Response.Listener<String> {
    public final InvoiceActivity.ApplyCouponTask owner;

    public CouponResponseListener(InvoiceActivity.ApplyCouponTask couponTask) {
        this.owner = couponTask;
    }

    @Override
    public void onResponse(String response) {
        try {
            AppPrefs.dismissProgress();
            // Unlike the other replies here, "etat" is read from the top level, not from a "msg"
            // object.
            JSONObject jObj = new JSONObject(response);
            String msgState = jObj.getString("etat");
            if (msgState.equals("1")) {
                String amount = jObj.getString("coupon_amt");
                owner.activity.couponDiscountTitleView.setText("Coupon Applied" + " (" + owner.activity.couponEdit.getText().toString() + ")");
                // The discount is capped at the payable amount. Example: payable 120 with coupon
                // 150 shows 120; payable 200 with coupon 150 shows 150.
                if(owner.activity.payableAmount > Double.parseDouble(amount)) {
                    owner.activity.couponDiscountView.setText(AppPrefs.getCurrencySymbol(this.owner.activity) + " "+amount);
                } else {
                    owner.activity.couponDiscountView.setText(AppPrefs.getCurrencySymbol(this.owner.activity) +" "+ owner.activity.payableAmount);
                }
                // Commas are removed from the displayed text so a value like "1,200" is stored
                // without separators; the currency prefix stays in.
                owner.activity.couponApplied = owner.activity.couponDiscountView.getText().toString().replaceAll(",", "");
                // Totals are recalculated only after couponApplied is set, since the new discount
                // must be in place first.
                owner.activity.updateAmounts();
                owner.activity.couponErrorView.setText(owner.activity.couponDiscountTitleView.getText().toString());
                owner.activity.couponErrorView.setTextColor(owner.activity.context.getResources().getColor(R.color.colorGreen2));
                owner.activity.couponErrorView.setVisibility(View.VISIBLE);
                owner.activity.couponEdit.clearFocus();
            } else {
                // On rejection the server's own message is shown in red.
                String msg = jObj.getString("msg");
                owner.activity.couponErrorView.setTextColor(owner.activity.context.getResources().getColor(R.color.colorRed));
                owner.activity.couponErrorView.setText(msg);
                owner.activity.couponErrorView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
