/*
 * Builds the POST body for the set_user_photo call that PhotoUploadTask queues. getParams reads
 * the Base64 image and file name that ResultHandler stored in ProfileFragment's static fields, so
 * those must be set before the request is sent. It also adds the user id and category from
 * AppPrefs.
 */
package app.profile;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

import common.AppPrefs;

public class PhotoUploadRequest extends StringRequest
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
        // The key for the id depends on the category: "user_app" sends it as id_user and any other
        // category as id_driver, while user_cat carries the category itself.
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
      final Response.Listener listener,
      final Response.ErrorListener errorListener
    ) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
}
