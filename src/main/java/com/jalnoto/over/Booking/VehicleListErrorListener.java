/*
 * Switches the ContractorPackagesTask's activity to its failure state. The shimmer is stopped and
 * hidden, the list, terms, not-found layout and progress bar are hidden, and only failedLayout is
 * shown. VehicleListResponseListener reuses it when a reply cannot be parsed.
 */
package com.jalnoto.over.Booking;

import android.view.View;

import com.android.volley.VolleyError;

public class VehicleListErrorListener implements com.android.volley.Response.ErrorListener {

    public final SelectPlanActivity.ContractorPackagesTask host;

    public VehicleListErrorListener(SelectPlanActivity.ContractorPackagesTask host) {
        this.host = host;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        host.activity.shimmerLayout.stopShimmer();
        host.activity.shimmerLayout.setVisibility(View.GONE);
        host.activity.recyclerView.setVisibility(View.GONE);
        host.activity.tv_terms.setVisibility(View.GONE);
        host.activity.notFoundLayout.setVisibility(View.GONE);
        host.activity.failedLayout.setVisibility(View.VISIBLE);
        host.activity.progressBar.setVisibility(View.GONE);
    }
}
