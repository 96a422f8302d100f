/*
 * When the coupon request fails, only progress is dismissed; the coupon error text and totals stay
 * unchanged.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;

public class InvoiceCouponErrorListener implements Response.ErrorListener {
    public InvoiceCouponErrorListener(InvoiceActivity.ApplyCouponTask applyCouponTask) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.dismissProgress();
    }
}
