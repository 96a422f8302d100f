/*
 * Handles the reply to the social login request. When msg.etat is "1" it copies the user object's
 * fields into a ProfileData, saves it on the activity and moves to the next screen. Any other
 * etat, or a reply that fails to parse, hides the progress helper and shows a "Failure to
 * register" toast.
 */
package com.jalnoto.over.activity;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import data.ProfileData;
import com.android.volley.Response;

public class RegisterResponseListener implements Response.Listener {

    public final EnterMobileNumber_Activity.SocialLoginTask holder;

    public RegisterResponseListener(EnterMobileNumber_Activity.SocialLoginTask task) {
        this.holder = task;
    }

    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        try {
            JSONObject jObj = new JSONObject(response);
            // A missing msg or etat lands in the outer catch, which fails like any other etat.
            String etat = jObj.getJSONObject("msg").getString("etat");
            // Unlike the failure paths, success leaves the progress helper showing through the
            // save and the navigation.
            if (etat.equals("1")) {
                // A missing key in user throws into the outer catch, so a partial user object
                // saves nothing and shows the failure toast.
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
                // new_mobile, cc and prefixe are not read from the reply; they and five further
                // slots reach ProfileData as empty strings.
                String new_mobile = "";
                String currency = user.getString("currency");
                String cc = "";
                String prefixe = "";
                String country = user.getString("country");
                String role = user.getString("role");
                try {
                    ProfileData profileData = new ProfileData(id, last_name, first_name, mobile, email, status, login_type, to_notify,
                            device_id, fcm_id, creer, modifier, photo_path, user_cat, new_mobile, currency, cc, prefixe, "", "", "", "", "", country, role);
                    /**
                     * save the data
                     * **/
                    EnterMobileNumber_Activity.saveUserData(holder.activity, profileData);
                    // navigate to the next screen
                    EnterMobileNumber_Activity.navigateToNextScreen(holder.activity);
                } catch (JSONException e) {
                    // Errors thrown while building, saving or navigating land here: the helper is
                    // hidden and the error is logged, with no toast.
                    holder.activity.progressHelper.dismiss();
                    e.printStackTrace();
                }
            } else {
                // Any etat other than "1", such as "0" or "2", ends the same way with the generic
                // toast.
                holder.activity.progressHelper.dismiss();
                Toast.makeText(holder.activity.context, "Failure to register", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            holder.activity.progressHelper.dismiss();
            e.printStackTrace();
            Toast.makeText(holder.activity.context, "Failure to register", Toast.LENGTH_SHORT).show();
        }
    }
}
