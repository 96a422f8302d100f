/*
 * Handles the reply to the mobile-number login request by branching on msg.etat after hiding the
 * progress helper and parsing the JSON. On "1" it copies the user object's fields into a
 * ProfileData, saves it and moves the activity to its next screen. On "0", "2" or any other value
 * it shows an alert with a matching string resource. A reply that is not JSON or lacks msg.etat
 * shows the generic alert.
 */
package com.jalnoto.over.activity;

import com.over.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import data.ProfileData;
import dialogs.DialogUtils;
import com.android.volley.Response;

public class LoginResponseListener implements Response.Listener {

    public final EnterMobileNumber_Activity.CheckMobileTask holder;

    public LoginResponseListener(EnterMobileNumber_Activity.CheckMobileTask task) {
        this.holder = task;
    }

    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        try {
            // Dismissed before parsing so the spinner closes on every path, including malformed
            // replies.
            holder.activity.progressHelper.dismiss();
            JSONObject jObj = new JSONObject(response);
            String etat = jObj.getJSONObject("msg").getString("etat");
            if (etat.equals("1")) {
                // Any missing key in user throws JSONException into the outer catch, so nothing is
                // saved and the generic alert is shown.
                JSONObject user = jObj.getJSONObject("user");
                String id = user.getString("id");
                String last_name = user.getString("nom");
                String first_name = user.getString("prenom");
                String mobile = user.getString("phone");
                String email = user.getString("email");
                String status = user.getString("statut");
                String login_type = user.getString("login_type");
                String to_notify = user.getString("tonotify");
                String device_id = user.getString("device_id");
                String fcm_id = user.getString("fcm_id");
                String creer = user.getString("creer");
                String modifier = user.getString("modifier");
                String photo_path = user.getString("photo_path");
                String user_cat = user.getString("user_cat");
                // new_mobile, cc and prefixe are not read from the reply; they and the five
                // unnamed slots after prefixe reach ProfileData as empty strings.
                String new_mobile = "";
                String currency = user.getString("currency");
                String cc = "";
                String prefixe = "";
                String country = user.getString("country");
                String role = user.getString("role");

                // A JSONException from building, saving or navigating is only logged here, so the
                // user sees no alert.
                try {
                    ProfileData profileData = new ProfileData(id, last_name, first_name, mobile, email, status, login_type, to_notify,
                            device_id, fcm_id, creer, modifier, photo_path, user_cat, new_mobile, currency, cc, prefixe, "", "",
                            "", "", "", country, role);
                    /**
                     * save the data
                     * */
                    EnterMobileNumber_Activity.saveUserData(holder.activity, profileData);
                    // navigate to the next screen
                    EnterMobileNumber_Activity.navigateToNextScreen(holder.activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (etat.equals("0")) {
                DialogUtils.showAlert(holder.activity, holder.activity.getString(R.string.login_error_not_registered));
            } else if (etat.equals("2")) {
                DialogUtils.showAlert(holder.activity, holder.activity.getString(R.string.login_error_blocked));
            } else {
                DialogUtils.showAlert(holder.activity, holder.activity.getString(R.string.login_error_generic));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showAlert(holder.activity, holder.activity.getString(R.string.login_error_generic));
        }
    }
}
