/*
 * Volley error callback for a PricesTask that keeps no reference and ignores every error.
 */
package com.jalnoto.over.Booking;

import com.android.volley.VolleyError;

public class EmptyErrorListener implements com.android.volley.Response.ErrorListener {

    public EmptyErrorListener(SelectPlanActivity.PricesTask host) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
