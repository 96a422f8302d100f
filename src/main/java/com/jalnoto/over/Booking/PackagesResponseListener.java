/*
 * Parses the package reply into the activity's plan list and decides which of the list, not-found
 * and failed layouts is shown. The list is cleared and the adapter notified before parsing, so old
 * plans disappear even when the new reply carries none. A JSON error is sent to
 * PackagesErrorListener, so a malformed reply ends on the same screen as a network failure.
 */
package com.jalnoto.over.Booking;

import android.annotation.SuppressLint;
import android.view.View;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.PlanItem;

public class PackagesResponseListener implements Response.Listener<String> {
    public final SelectPlanActivity.PackagesTask owner;

    /*
     * Listening the packages response from the server
     * */

    public PackagesResponseListener(SelectPlanActivity.PackagesTask owner) {
        this.owner = owner;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResponse(String response) {

        try {
            // Clearing first means a reply whose "etat" is not "1" leaves an empty list rather
            // than the previous plans.
            owner.activity.packages.clear();
            owner.activity.packageAdapter.notifyDataSetChanged();

            // Parsing the response
            JSONObject jsonObj = new JSONObject(response);
            String etat = jsonObj.getString("etat");

            // Only the exact string "1" counts as success. Any other value shows the not-found
            // layout.
            if (etat.equals("1")) {
                JSONArray jsonArray = jsonObj.getJSONArray("msg");

                owner.activity.recyclerView.setVisibility(View.VISIBLE);
                owner.activity.tv_terms.setVisibility(View.VISIBLE);
                owner.activity.notFoundLayout.setVisibility(View.GONE);
                owner.activity.failedLayout.setVisibility(View.GONE);
                owner.activity.progressBar.setVisibility(View.GONE);

                // A single "imgpath" value from the top level of the reply is passed to every
                // PlanItem built in the loop below.
                String image_path = jsonObj.getString("imgpath");

                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // A missing key or a non-integer "id" throws JSONException and ends the loop
                    // early. The screen then goes to the failed layout, though the plans added
                    // before the error stay in the list.
                    owner.activity.packages.add(new PlanItem(obj.getInt("id"),
                            obj.getString("libelle"),
                            obj.getString("prix"),
                            "",
                            obj.getString("image"),
                            image_path));
                }

            } else {
                owner.activity.recyclerView.setVisibility(View.GONE);
                owner.activity.tv_terms.setVisibility(View.GONE);
                owner.activity.notFoundLayout.setVisibility(View.VISIBLE);
                owner.activity.failedLayout.setVisibility(View.GONE);
                owner.activity.progressBar.setVisibility(View.GONE);
            }

            // The adapter was told of the clear above; the layout is shown only when plans were
            // added.
            if(owner.activity.packages.size() > 0) {
                // This is the only place in the listener that shows packageLayout, so the section
                // stays hidden unless at least one plan was parsed.
                owner.activity.packageLayout.setVisibility(View.VISIBLE);
                owner.activity.packageAdapter.notifyDataSetChanged();
            }

            owner.activity.shimmerLayout.stopShimmer();
            owner.activity.shimmerLayout.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
            new PackagesErrorListener(owner).onErrorResponse(new com.android.volley.VolleyError(e));
            owner.activity.shimmerLayout.stopShimmer();
            owner.activity.shimmerLayout.setVisibility(View.GONE);
        }
    }
}
