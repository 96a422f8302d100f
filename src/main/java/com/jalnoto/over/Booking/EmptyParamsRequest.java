/*
 * Volley string request built for a VehicleTypesTask that sends no form parameters.
 */
package com.jalnoto.over.Booking;

import java.util.HashMap;
import java.util.Map;

public class EmptyParamsRequest extends com.android.volley.toolbox.StringRequest {


    public EmptyParamsRequest(SelectPlanActivity.VehicleTypesTask host,
                       int method, String url,
                       com.android.volley.Response.Listener listener,
                       com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Returns a new empty map on every call, so the request body carries no fields.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

}
