/*
 * Hides progress, then starts LoginHolder on a "type" of "success" in any case;
 * OtpLoginResponseListener handles that task's reply. Otherwise it shows the server's "message" in
 * a dialog.
 */
package com.jalnoto.over.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

import dialogs.DialogUtils;

/**
 * Handles the server's reply to verifying the typed one-time code: success goes on to the login.
 */
public class OtpVerifyResponseListener implements Response.Listener<String> {
    public final OtpLoginActivity.OtpVerifyHolder owner;

    public OtpVerifyResponseListener(OtpLoginActivity.OtpVerifyHolder otpVerifyHolder) {
        this.owner = otpVerifyHolder;
    }

    @Override
    public void onResponse(String response) {
        owner.activity.progressHelper.hide();

        try {
            JSONObject jObj = new JSONObject(response);

            String responseStatus = jObj.getString("type");

            if (responseStatus.equalsIgnoreCase("success")) {
                // Progress is shown again because it was hidden above, and the login reply handler
                // hides it once more.
                owner.activity.progressHelper.show();
                owner.activity.new LoginHolder().execute();
            } else {
                String responseMessage = jObj.getString("message");
                DialogUtils.showDialog(owner.activity, responseMessage);
            }
        } catch (JSONException e) {
            // Unparseable JSON is only printed, and progress stays hidden.
            e.printStackTrace();
        }
    }
}
