package app.profile;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

/**
 * Form-encoded request that sends the profile fields typed into the profile screen.
 */
public class UpdateProfileRequest extends StringRequest {
    public final ProfileFragment.UpdateProfileTask task;

    public UpdateProfileRequest(ProfileFragment.UpdateProfileTask task, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.task = task;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("lastname", ProfileFragment.lastNameField.getText().toString());
        params.put("firstname", ProfileFragment.firstNameField.getText().toString());
        params.put("phone", ProfileFragment.phoneField.getText().toString());
        params.put("email", ProfileFragment.emailField.getText().toString());
        params.put("gst", ProfileFragment.gstField.getText().toString());
        params.put("role", task.fragment.role);
        params.put("user_id", AppPrefs.getUserId(task.fragment.context));
        return params;
    }
}
