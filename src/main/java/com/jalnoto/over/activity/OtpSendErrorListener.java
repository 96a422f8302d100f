/*
 * When the code-send request fails, this only hides the activity's progress and leaves the user on
 * the current screen to try again.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OtpSendErrorListener implements Response.ErrorListener{
    public final OtpLoginActivity.OtpSendHolder owner;

    public OtpSendErrorListener(OtpLoginActivity.OtpSendHolder actSend) {
        this.owner = actSend;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.activity.progressHelper.hide();
    }
}
