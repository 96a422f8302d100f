/*
 * Asks the server for drivers near the selected point, using a Volley string request. Its form
 * body holds the coordinates, the vehicle type and a start and end year, all read from the owning
 * task's activity at send time.
 */
package com.jalnoto.over.Booking;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

// Getting driver list
public class DriverListRequest extends StringRequest {
    public final SelectOverActivity.DriverListTask owner;

    public DriverListRequest(SelectOverActivity.DriverListTask owner, int Method, String url,
                             Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(Method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> headers = new HashMap<>();

        // Coordinates go out as decimal text through String.valueOf, so 12.5 becomes "12.5".
        headers.put("lat1", String.valueOf(owner.activity.selectedLatitude));
        headers.put("lng1", String.valueOf(owner.activity.selectedLongitude));
        headers.put("vehicle_id", owner.activity.vehicle_type+"");

        headers.put("start_year", owner.activity.yearFrom1 + "");
        headers.put("end_year", owner.activity.yearTo1 + "");

        return headers;
    }
}
