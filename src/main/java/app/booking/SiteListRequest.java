/*
 * Volley string request whose POST form holds the user id, HomeFragment's static destination
 * coordinates and a fixed user type. The form is read when Volley builds the body.
 */
package app.booking;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

public class SiteListRequest extends com.android.volley.toolbox.StringRequest {
    @Override public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id_user_app", AppPrefs.getUserId(HomeFragment.appContext));
        // A null coordinate becomes the text "null".
        params.put("user_latitude", "" + HomeFragment.userLatitude);
        params.put("user_longitude", "" + HomeFragment.userLongitude);
        params.put("user_type", "user");
        return params;
    }
    public SiteListRequest(int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener)
    { super(method, url, listener, errorListener); }
}
