package app.features;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

/**
 * get_taxi.php: the machines near the user's position (LocationState), for the home map markers.
 */
public class TaxiRequest extends StringRequest {

    public TaxiRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_latitude", String.valueOf(LocationState.latitude));
        params.put("user_longitude", String.valueOf(LocationState.longitude));
        params.put("id_user_app", LocationState.appContext == null ? "" : AppPrefs.getUserId(LocationState.appContext));
        return params;
    }
}
