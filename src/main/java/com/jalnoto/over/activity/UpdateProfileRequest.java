/*
 * Volley string request that saves the profile form. Its body is assembled when Volley asks for
 * it, from UpdateActivity's static text fields, the selected role on the task's activity and the
 * stored user id. This means edits made before sending are what goes out.
 */
package com.jalnoto.over.activity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import common.AppPrefs;

public class UpdateProfileRequest extends StringRequest {
    public final UpdateActivity.UpdateProfileTask activity;

    public UpdateProfileRequest(UpdateActivity.UpdateProfileTask updateActivity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = updateActivity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Text is taken as typed, with no trimming or validation, so empty fields are sent as
        // empty strings.
        String lastName = UpdateActivity.lastNameField.getText().toString(),
                firstName = UpdateActivity.firstNameField.getText().toString(),
                phoneNo = UpdateActivity.phoneField.getText().toString(),
                email = UpdateActivity.emailField.getText().toString(),
                gst = UpdateActivity.gstField.getText().toString(),
                referralCode = UpdateActivity.referralCodeField.getText().toString();
        params.put("lastname", lastName);
        params.put("firstname", firstName);
        params.put("phone", phoneNo);
        params.put("email", email);
        params.put("gst", gst);
        params.put("referalcode", referralCode);
        params.put("role", activity.activity.selectedRole);
        params.put("user_id", AppPrefs.getUserId(activity.activity.context));
        // account_type is always the literal "customer", whatever role is selected.
        params.put("account_type", "customer");
        return params;
    }
}
