/*
 * Handles the code-send reply. Progress is hidden first; then a "type" of "success", in any letter
 * case, clears the code field and opens the code-entry screen. Any other type shows the reply's
 * "message" in a dialog.
 */
package com.jalnoto.over.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

import dialogs.DialogUtils;

public class OtpSendResponseListener implements Response.Listener<String> {
    public final OtpLoginActivity.OtpSendHolder owner;

    public OtpSendResponseListener(OtpLoginActivity.OtpSendHolder actSend) {
        this.owner = actSend;
    }

    @Override
    public void onResponse(String response) {
        owner.activity.progressHelper.hide();

        try {
            JSONObject jObj = new JSONObject(response);

            String responseStatus = jObj.getString("type");

            if (responseStatus.equalsIgnoreCase("success")) {
                // Clearing the static code field first means a resend does not keep a code typed
                // earlier.
                OtpLoginActivity.otpInput.setText("");
                OtpLoginActivity.showOtpScreen(owner.activity);
            } else {
                String responseMessage = jObj.getString("message");
                DialogUtils.showDialog(owner.activity, responseMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
