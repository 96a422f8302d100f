/*
 * Builds the POST body for the delete_user call queued by DeleteAccountTask. getParams sends only
 * the stored user id under id_user, read from AppPrefs through the task's fragment context at the
 * time Volley builds the body.
 */
package app.profile;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

import common.AppPrefs;

public class UserIdRequest extends StringRequest
{
    public final ProfileFragment.DeleteAccountTask owner;

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> postValue = new HashMap<String, String>();
        postValue.put(
            "id_user",
            AppPrefs.getUserId(owner.fragment.context)
        );
        return postValue;
    }

    public UserIdRequest(
      final ProfileFragment.DeleteAccountTask owner,
      final int method,
      final String url,
      final Response.Listener listener,
      final Response.ErrorListener errorListener
    ) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
}
