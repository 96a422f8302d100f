/*
 * Parses the packages reply for the activity held by a ContractorPackagesTask. The package list is
 * emptied first. Then an "etat" of "1" fills the list from the "msg" array and shows it, while any
 * other value shows notFoundLayout instead. JSON errors go through VehicleListErrorListener so the
 * failed layout appears. Every path ends with the shimmer stopped and hidden.
 */
package com.jalnoto.over.Booking;

import android.annotation.SuppressLint;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.PlanItem;

public class VehicleListResponseListener implements com.android.volley.Response.Listener {

    public final SelectPlanActivity.ContractorPackagesTask host;

    public VehicleListResponseListener(SelectPlanActivity.ContractorPackagesTask host) {
        this.host = host;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onResponse(Object responseObject) {
        String response = (String) responseObject;
        try {
            // Clearing before parsing means a non-"1" or unparsable reply leaves no packages from
            // an earlier request.
            host.activity.packages.clear();
            host.activity.packageAdapter.notifyDataSetChanged();

            JSONObject obj = new JSONObject(response);
            if (obj.getString("etat").equals("1")) {
                JSONArray msg = obj.getJSONArray("msg");

                host.activity.recyclerView.setVisibility(View.VISIBLE);
                host.activity.tv_terms.setVisibility(View.VISIBLE);
                host.activity.notFoundLayout.setVisibility(View.GONE);
                host.activity.failedLayout.setVisibility(View.GONE);
                host.activity.progressBar.setVisibility(View.GONE);
                // One shared image path is read from the top level and passed to each item. If it
                // is missing, the parse fails before any item is added.
                String imgpath = obj.getString("imgpath");
                int length = msg.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = msg.getJSONObject(i);
                    // An entry lacking id, libelle, prix or image throws midway. That leaves the
                    // earlier items in packages while the error path hides the list.
                    host.activity.packages.add(new PlanItem(
                            jsonObject.getInt("id"),
                            jsonObject.getString("libelle"),
                            jsonObject.getString("prix"),
                            "",
                            jsonObject.getString("image"),
                            imgpath));
                }
            } else {
                host.activity.recyclerView.setVisibility(View.GONE);
                host.activity.tv_terms.setVisibility(View.GONE);
                host.activity.notFoundLayout.setVisibility(View.VISIBLE);
                host.activity.failedLayout.setVisibility(View.GONE);
                host.activity.progressBar.setVisibility(View.GONE);
            }

            // With zero entries packageLayout keeps its current visibility and the adapter is not
            // notified again (it was told of the clear above).
            if (host.activity.packages.size() > 0) {
                host.activity.packageLayout.setVisibility(View.VISIBLE);
                host.activity.packageAdapter.notifyDataSetChanged();
            }

            host.activity.shimmerLayout.stopShimmer();
            host.activity.shimmerLayout.setVisibility(View.GONE);

        } catch (JSONException ex) {
            // A parse failure shows the failed layout, as a network error does.
            ex.printStackTrace();
            // The JSONException is wrapped in a VolleyError only to reuse the listener's view
            // switching.
            new VehicleListErrorListener(host).onErrorResponse(new com.android.volley.VolleyError(ex));
            host.activity.shimmerLayout.stopShimmer();
            host.activity.shimmerLayout.setVisibility(View.GONE);
        }
    }
}
