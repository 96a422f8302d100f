/*
 * Handles the reply to an OtpRegisterTask request. It parses the JSON and reads msg.etat. When
 * etat is the string "1", it continues through the activity's proceedAfterLogin. Otherwise it
 * shows a short Failure to register toast using the activity's context.
 */
package com.jalnoto.over.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.jalnoto.over.Utils.OtpEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpRegisterResponseListener implements Response.Listener {
    public final OtpLoginActivity.OtpRegisterTask otpHolder;

    public OtpRegisterResponseListener(OtpLoginActivity.OtpRegisterTask otpHolder) {
        this.otpHolder = otpHolder;
    }

    @Override
    public void onResponse(Object s) {
        String response = (String) s;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject msgObj = jsonObject.getJSONObject("msg");
            String etat = msgObj.getString("etat");
            // Only this branch moves the flow forward. Both toast paths leave the activity where
            // it is, with no other state changed.
            if (etat.equals("1")) {
                OtpEditText otpEditText = OtpLoginActivity.otpEditText;
                otpHolder.activity.proceedAfterLogin();
            } else {
                Toast.makeText(otpHolder.activity.context, "Failure to register",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A malformed reply fails like any other etat.
            e.printStackTrace();
            Toast.makeText(otpHolder.activity.context, "Failure to register",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
