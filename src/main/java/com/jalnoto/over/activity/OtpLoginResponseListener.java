/*
 * Handles the login reply that follows a verified one-time code. State "1" under "msg" builds a
 * ProfileData from the top-level "user" object and passes it to onLoginSuccess, except when the
 * user category is "conducteur". States "0", "2" and anything else each show a different error
 * message. Progress is hidden before parsing, and a JSON error ends the handler with no message.
 */
package com.jalnoto.over.activity;

import com.over.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

import data.ProfileData;
import dialogs.DialogUtils;

public class OtpLoginResponseListener implements Response.Listener<String> {
    public final OtpLoginActivity.LoginHolder owner;

    public OtpLoginResponseListener(OtpLoginActivity.LoginHolder loginHolder) {
        this.owner = loginHolder;
    }

    @Override
    public void onResponse(String response) {
        try {
            owner.activity.progressHelper.hide();
            JSONObject jObj = new JSONObject(response);
            // The status sits in the nested "msg" object, while the user record is read from the
            // top level of the same reply.
            JSONObject msgObj = jObj.getJSONObject("msg");
            String etat = msgObj.getString("etat");
            if (etat.equals("1")) {
                JSONObject user_cred = jObj.getJSONObject("user");
                if(user_cred.getString("user_cat").equals("conducteur")) {
                    // Driver accounts are not handled here
                } else {
                    // Each getString here throws JSONException if its key is missing, so a reply
                    // lacking any one field gives no login and no message. The empty-string
                    // arguments fill positions this reply does not supply.
                    ProfileData profileData = new ProfileData(
                            user_cred.getString("id"),
                             user_cred.getString("nom"),
                            user_cred.getString("prenom"),
                            user_cred.getString("phone"),
                            user_cred.getString("email"),
                            user_cred.getString("statut"),
                            user_cred.getString("login_type"),
                            user_cred.getString("tonotify"),
                            user_cred.getString("device_id"),
                            user_cred.getString("fcm_id"),
                            user_cred.getString("creer"),
                            user_cred.getString("modifier"),
                            user_cred.getString("photo_path"),
                            user_cred.getString("user_cat"),
                            "",
                            user_cred.getString("currency"),
                            "", "", "", "", "", "", "",
                            user_cred.getString("country"),
                            user_cred.getString("role")
                    );
                    OtpLoginActivity.onLoginSuccess(this.owner.activity, profileData);
                }
            } else {
                // Maps "0" to the not-registered message, "2" to the blocked message and every
                // other value to the generic one.
                if (etat.equals("0")) {
                    DialogUtils.showMessage(this.owner.activity, this.owner.activity.getString(R.string.login_error_not_registered));
                } else if (etat.equals("2")) {
                    DialogUtils.showMessage(this.owner.activity, this.owner.activity.getString(R.string.login_error_blocked));
                } else {
                    DialogUtils.showMessage(this.owner.activity, this.owner.activity.getString(R.string.login_error_generic));
                }
            }
        } catch (JSONException e) {
        }
    }
}
