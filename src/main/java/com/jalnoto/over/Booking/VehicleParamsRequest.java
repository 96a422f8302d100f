/*
 * Volley string request for contractor packages. Its form fields are read from the activity's
 * current vehicle type, state, year and stored user type each time Volley asks for the body, not
 * when the request is built.
 */
package com.jalnoto.over.Booking;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

public class VehicleParamsRequest extends com.android.volley.toolbox.StringRequest {

    public final SelectPlanActivity.ContractorPackagesTask host;

    public VehicleParamsRequest(SelectPlanActivity.ContractorPackagesTask host,
                                int method, String url,
                                com.android.volley.Response.Listener listener,
                                com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.host = host;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns each value into text. A null reference would be sent as the
        // string "null".
        params.put("vehicle_id", "" + host.activity.selectedVehicleType);
        params.put("state_id", "" + host.activity.selectedState);
        params.put("veh_year", "" + host.activity.selectedYearId);
        params.put("user_type", "" + AppPrefs.getUserType(host.activity.getApplicationContext()));
        return params;
    }

}
