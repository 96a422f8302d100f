/*
 * Error listener for the device-registration request; its handler takes no action on the error.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class EnterMobileErrorListener implements Response.ErrorListener {
    public EnterMobileErrorListener(EnterMobileNumber_Activity.UpdateFcmTask updateFcmTask) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
