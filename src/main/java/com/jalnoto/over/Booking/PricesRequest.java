package com.jalnoto.over.Booking;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests the manufacturing-year price ranges of the selected vehicle type.
 */
public class PricesRequest extends StringRequest {
    public final SelectPlanActivity.PricesTask owner;

    public PricesRequest(SelectPlanActivity.PricesTask owner, int method, String url,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The + "" turns the selection into text. It is read when Volley builds the body, not when
        // the request is created.
        params.put("vehicle_id", owner.activity.selectedVehicleType + "");
        return params;
    }
}
