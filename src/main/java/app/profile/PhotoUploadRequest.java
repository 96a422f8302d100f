package app.profile;

import java.util.HashMap;
import java.util.Map;

import w1.n_2;

import x1.k_2;

import prefs.AppPrefs;

public class PhotoUploadRequest extends k_2
{
    public final ProfileFragment.PhotoUploadTask owner;

    @Override
    public Map<String, String> getParams() {
        final HashMap<String, String> postValue = new HashMap<String, String>();
        postValue.put(
            "image",
            ProfileFragment.encodedImage
        );
        postValue.put(
            "image_name",
            ProfileFragment.imageName
        );
        postValue.put(
            (AppPrefs.getUserCategory(owner.fragment.context).equals("user_app")
            ? "id_user"
            : "id_driver"),
            AppPrefs.getUserId(owner.fragment.context)
        );
        postValue.put("user_cat",
            AppPrefs.getUserCategory(owner.fragment.context));
        return postValue;
    }

    public PhotoUploadRequest(
      final ProfileFragment.PhotoUploadTask owner,
      final int method,
      final String url,
      final n_2.b_2 listener,
      final n_2.a_2 errorListener
    ) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
}
