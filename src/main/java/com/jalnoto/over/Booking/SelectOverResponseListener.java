/*
 * Handles the driver-list reply for the driver selection screen. It first empties the driver list,
 * which is static on SelectOverActivity, then reads "msg" as an object whose "etat" value decides
 * between filling the list and showing the not-found layout. On success it also stores the pay
 * price on the activity and saves the "gst" value to the "over_user" preferences. JSON errors are
 * passed to SelectOverErrorListener, so a malformed reply ends like a network failure.
 */
package com.jalnoto.over.Booking;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;
import data.DriverItem;

// Listening driver list response
public class SelectOverResponseListener implements Response.Listener<String> {
    public final SelectOverActivity.DriverListTask owner;

    public SelectOverResponseListener(SelectOverActivity.DriverListTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        try {

            // We clear the arrayList here
            SelectOverActivity.driverList.clear();
            // The list and adapter are static fields of SelectOverActivity rather than members of
            // this task's activity. The adapter is notified of the clear before parsing begins, so
            // it never keeps rows from an earlier reply.
            SelectOverActivity.driverAdapter.notifyDataSetChanged();

            // Parsing the response
            JSONObject jsonObj = new JSONObject(response);
            // Unlike the packages reply, "etat" sits inside the "msg" object here rather than at
            // the top level.
            JSONObject jo = jsonObj.getJSONObject("msg");

            String etat = jo.getString("etat");

            // Shimmer is stopped as soon as "etat" is parsed, whichever branch follows; a parse
            // failure before this point leaves it to the catch below.
            owner.activity.shimmerLayout.stopShimmer();
            owner.activity.shimmerLayout.setVisibility(View.GONE);


            if (etat.equals("1")) {

                // payPrice is set only on success. A reply without "pay_price" throws before any
                // driver is added, and the error path runs.
                owner.activity.payPrice = jo.getString("pay_price");

                String gst = jo.getString("gst");

                // Points the shared AppPrefs preferences handle at the "over_user" file before
                // writing to it. commit writes synchronously, so "gst" is stored before the driver
                // list is built.
                AppPrefs.sharedPreferences = owner.activity.getApplicationContext()
                        .getSharedPreferences("over_user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = AppPrefs.sharedPreferences.edit();
                editor.putString("gst", gst);
                editor.commit();

                owner.activity.notFoundLayout.setVisibility(View.GONE);
                owner.activity.recyclerView.setVisibility(View.VISIBLE);

                JSONArray carsArray = jo.getJSONArray("arr");

                // Each array entry becomes one DriverItem. The name argument joins "nom" and
                // "prenom" with one space, so "A" and "B" give "A B".
                for (int i = 0; i < carsArray.length(); i++) {
                    JSONObject e = carsArray.getJSONObject(i);

                    if (i == 0) {
                        SelectOverActivity.driverList.add(new DriverItem(e.getInt("id"),
                                e.getString("nom") + " " + e.getString("prenom"),
                                e.getString("phone"),
                                e.getString("email"),
                                e.getString("online"),
                                e.getString("photo"),
                                e.getString("idVehicule"),
                                e.getString("brand"),
                                e.getString("model"),
                                e.getString("color"),
                                e.getString("numberplate"),
                                "",
                                e.getString("moyenne"),
                                "no",
                                e.getString("passenger"),
                                e.getString("total_job_done"))
                        );
                    } else {
                        SelectOverActivity.driverList.add(new DriverItem(e.getInt("id"),
                                e.getString("nom") + " " + e.getString("prenom"),
                                e.getString("phone"),
                                e.getString("email"),
                                e.getString("online"),
                                e.getString("photo"),
                                e.getString("idVehicule"),
                                e.getString("brand"),
                                e.getString("model"),
                                e.getString("color"),
                                e.getString("numberplate"),
                                "",
                                e.getString("moyenne"),
                                "no",
                                e.getString("passenger"),
                                e.getString("total_job_done"))
                        );
                    }
                }

                // The adapter is notified once, after the whole array has been added, rather than
                // once per row.
                SelectOverActivity.driverAdapter.notifyDataSetChanged();
            } else {
                // The list stays empty from the clear at the top, and only the not-found layout is
                // visible.
                owner.activity.notFoundLayout.setVisibility(View.VISIBLE);
                owner.activity.recyclerView.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            new SelectOverErrorListener(owner).onErrorResponse(new VolleyError(e));
        }
    }
}
