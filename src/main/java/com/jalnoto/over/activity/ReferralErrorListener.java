/*
 * Volley error callback for the referral-code request; it only closes the shared progress dialog
 * and ignores the error.
 */
package com.jalnoto.over.activity;

import common.AppPrefs;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ReferralErrorListener implements Response.ErrorListener {
    public ReferralErrorListener(ReferActivity.ReferCodeTask task) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.dismissProgressDialog();
    }
}
