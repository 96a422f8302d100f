package app.profile;

import java.util.HashMap;
import java.util.Map;

import w1.n_2;

import x1.k_2;

import prefs.AppPrefs;

public class UserIdRequest extends k_2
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
      final n_2.b_2 listener,
      final n_2.a_2 errorListener
    ) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
}
