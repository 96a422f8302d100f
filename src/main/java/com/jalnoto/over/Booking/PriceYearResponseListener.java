package com.jalnoto.over.Booking;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.DialogUtils;
import app.data.YearPriceRange;

/**
 * Fills the year/price spinner list; the first entry is always a title row with empty end year and
 * price.
 */
public class PriceYearResponseListener implements com.android.volley.Response.Listener {

    public final SelectPlanActivity.PricesTask host;

    public PriceYearResponseListener(SelectPlanActivity.PricesTask host) {
        this.host = host;
    }

    @Override
    public void onResponse(Object responseObject) {
        String response = (String) responseObject;
        try {
            // "msg" is an object, not an array: it carries "etat" plus entries keyed "0", "1", and
            // so on.
            JSONObject jsonArray = new JSONObject(response).getJSONObject("msg");
            String etat = jsonArray.getString("etat");
            // Cleared before "etat" is checked, so a non-"1" reply leaves an empty list, of which
            // the adapter is told.
            host.activity.years.clear();
            host.activity.yearAdapter.notifyDataSetChanged();
            if (etat.equals("1")) {
                YearPriceRange title = new YearPriceRange();
                title.startYear = "Select Manufacturing Year";
                title.endYear = "";
                title.price = "";
                host.activity.years.add(title);

                Log.d("AppController", "SIZE: " + jsonArray.length());

                // "msg" holds numbered entries next to its "etat" key
                for (int i = 0; i < jsonArray.length()-1; i++) {

                    Log.d("AppController", "i: " + i);
                    JSONObject obj = jsonArray.getJSONObject(String.valueOf(i));

                    YearPriceRange range = new YearPriceRange();
                    // read but unused; a missing key still fails the parse
                    obj.getString("id");
                    obj.getString("vehicle_type_id");
                    range.startYear = obj.getString("start_year");
                    range.endYear = obj.getString("end_year");
                    range.price = obj.getString("price");
                    obj.getString("status");
                    obj.getString("created_date");
                    obj.getString("modified_date");

                    host.activity.years.add(range);
                }

                for (YearPriceRange plan : host.activity.years) {
                    Log.i("Data", plan.startYear.toString());
                }

                host.activity.yearAdapter.notifyDataSetChanged();

            } else {
                DialogUtils.showMessage(host.activity.getApplicationContext(), "Prices are not available for this vehicle type");
            }

        } catch (JSONException ex) {
            // A parse error after some adds leaves a partial list, of which the adapter is told.
            ex.printStackTrace();
            host.activity.yearAdapter.notifyDataSetChanged();
            DialogUtils.showMessage(host.activity.getApplicationContext(), "Prices are not available for this vehicle type");
        }
    }
}
