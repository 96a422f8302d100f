package app.booking;

import java.util.HashMap;
import java.util.Map;

import app.common.AppPrefs;

public class StateListRequest extends x1.k_2 {
    /**
     * Request body. The coordinates are null until a place is chosen, and "" + null sends the text
     * "null".
     */
    @Override public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id_user_app", AppPrefs.getUserId(HomeFragment.appContext));
        params.put("user_latitude", "" + HomeFragment.userLatitude);
        params.put("user_longitude", "" + HomeFragment.userLongitude);
        params.put("user_type", "user");
        return params;
    }
    /**
     * The home argument is not stored.
     */
    public StateListRequest(HomeFragment home, int method, String url, w1.n_2.b_2 listener, w1.n_2.a_2 errorListener)
    { super(method, url, listener, errorListener); }
}
