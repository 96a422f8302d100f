package com.jalnoto.over.Booking;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that sends no form parameters; the host argument is accepted but not kept.
 */
public class EmptyParamsRequest extends x1.k_2 {


    public EmptyParamsRequest(SelectPlanActivity.VehicleTypesTask host,
                       int method, String url,
                       w1.n_2.b_2 listener,
                       w1.n_2.a_2 errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getParams() {
        // Returns a new empty map on every call.
        Map<String, String> params = new HashMap<>();
        return params;
    }

}
