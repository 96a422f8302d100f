/*
 * Volley error callback for MainActivity's payment request; it only closes the shared progress
 * dialog, ignoring the error and the task.
 */
package com.jalnoto.over.activity;

import common.AppPrefs;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MainErrorListener implements Response.ErrorListener {

    public MainErrorListener(MainActivity.PaymentRequestTask task) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.dismissProgressDialog();
    }
}
