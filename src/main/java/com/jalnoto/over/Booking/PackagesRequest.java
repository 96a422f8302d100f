/*
 * Builds the Volley string request for the plan list. Its form body is filled when Volley asks for
 * it, from the activity's selected vehicle type and state plus the stored user type.
 */
package com.jalnoto.over.Booking;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import common.AppPrefs;

public class PackagesRequest extends StringRequest {
    public final SelectPlanActivity.PackagesTask owner;

    /*
     * Requests the packages for the selected vehicle type and state
     * */

    public PackagesRequest(SelectPlanActivity.PackagesTask owner, int Method, String url,
                           Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(Method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> headers = new HashMap<>();
        headers.put("vehicle_id", owner.activity.selectedVehicleType+"");
        headers.put("state_id", owner.activity.selectedState+"");
        // Unlike the other two values, the user type comes from the stored app preferences at send
        // time, not from a field of the activity.
        headers.put("user_type", "" + AppPrefs.getUserType(owner.activity.getApplicationContext()));

        return headers;
    }
}
