/*
 * Volley POST request that sends a ride cancellation as form fields. CancelRideTask builds it with
 * the ride id, driver id and user name, and hands in the response and error listeners that handle
 * the reply.
 */
package app.driver;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class CancelRideRequest extends StringRequest {
    public final String rideId;
    public final String driverId;
    public final String userName;
    public CancelRideRequest(RideAdapter.CancelRideTask task, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String rideId, String driverId, String userName) {
        super(method, url, listener, errorListener);
        this.rideId = rideId;
        this.driverId = driverId;
        this.userName = userName;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id_ride", rideId);
        params.put("id_driver", driverId);
        params.put("user_name", userName);
        return params;
    }
}
