/*
 * Builds the same POST form as SiteListRequest from HomeFragment's statics at send time;
 * HomeFragment.loadStates queues it.
 */
package app.booking;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

public class StateListRequest extends com.android.volley.toolbox.StringRequest {
    @Override public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id_user_app", AppPrefs.getUserId(HomeFragment.appContext));
        params.put("user_latitude", "" + HomeFragment.userLatitude);
        params.put("user_longitude", "" + HomeFragment.userLongitude);
        params.put("user_type", "user");
        return params;
    }
    /**
     * The HomeFragment argument is not stored; the parameters come only from statics.
     */
    public StateListRequest(HomeFragment home, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener)
    { super(method, url, listener, errorListener); }
}
