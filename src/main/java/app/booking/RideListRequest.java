package app.booking;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

/**
 * Asks for the logged-in customer's rides of one status. Reply:
 * {"msg":{"etat":"1","arr":[ride, ...]}}, or etat "0" when there are none.
 */
public class RideListRequest extends StringRequest {
    public final BookingListFragment fragment;

    public RideListRequest(BookingListFragment fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id_user_app", AppPrefs.getUserId(fragment.context));
        params.put("statut", fragment.status);
        return params;
    }
}
