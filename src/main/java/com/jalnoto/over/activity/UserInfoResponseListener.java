/*
 * Handles the reply to the profile update sent from UpdateActivity. It dismisses profileStore
 * first, then checks msg.etat. On "1" for a user whose user_cat is not conducteur, it builds a
 * ProfileData from the user fields, saves it, stores gst in preferences, clears the first-launch
 * flag, opens MainActivity and finishes. On "0" it shows msg.msg in a dialog. Any other etat, and
 * a user_cat of conducteur, leave the screen as it is.
 */
package com.jalnoto.over.activity;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;
import data.ProfileData;
import dialogs.DialogUtils;
import com.android.volley.Response;

public class UserInfoResponseListener implements Response.Listener {

    public final UpdateActivity.UpdateProfileTask holder;

    public UserInfoResponseListener(UpdateActivity.UpdateProfileTask task) {
        this.holder = task;
    }
    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        try {
            // Dismissed before parsing so every path, including malformed JSON, closes it; the
            // later dismiss calls repeat this.
            holder.activity.profileStore.dismiss();
            JSONObject jObj = new JSONObject(response);

            JSONObject msg = jObj.getJSONObject("msg");
            String etat = msg.getString("etat");
            if (etat.equals("1")) {
                JSONObject user = jObj.getJSONObject("user");
                String user_cat = user.getString("user_cat");
                // The match is exact and case-sensitive, so only the literal conducteur skips the
                // save.
                if (user_cat.equals("conducteur")) {
                    // driver accounts are not handled here
                } else {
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
                    // Reads user_cat again from the same object, so it equals the value checked
                    // above.
                    String user_cat1 = user.getString("user_cat");
                    String new_mobile = "";
                    String currency = user.getString("currency");
                    String cc = "";
                    String prefixe = "";
                    String country = user.getString("country");
                    String role = user.getString("role");
                    try {
                        ProfileData profileData = new ProfileData(id, last_name, first_name, mobile, email, status, login_type, to_notify,
                                device_id, fcm_id, creer, modifier, photo_path, user_cat1, new_mobile, currency, cc, prefixe, "", "",
                                "", "", "", country, role);
                        /**
                         * save the data
                         * **/
                        UpdateActivity.saveProfileToPrefs(holder.activity, profileData);
                        // gst is read only after the profile is saved. A reply without gst still
                        // stores the profile, then stops before the preference write, the
                        // first-launch flag and navigation.
                        String gst = user.getString("gst");
                        AppPrefs.setGst(gst, holder.activity.getApplicationContext());
                        holder.activity.helper.setFirstTimeLaunch(false);
                        Intent intent = new Intent(holder.activity, MainActivity.class);
                        intent.putExtra("fragment_name", "");
                        holder.activity.startActivity(intent);
                        // Calling finish after startActivity removes UpdateActivity from the back
                        // stack, so pressing back does not return to it.
                        holder.activity.finish();
                    } catch (JSONException e) {
                        holder.activity.profileStore.dismiss();
                        e.printStackTrace();
                    }
                }
            } else if (etat.equals("0")) {
                // Here msg is both the status object and, under the key msg, the text that is
                // shown.
                String message = msg.getString("msg");
                DialogUtils.showMessage(holder.activity, message);
            }

        } catch (JSONException e) {
            holder.activity.profileStore.dismiss();
            e.printStackTrace();
        }
    }
}
