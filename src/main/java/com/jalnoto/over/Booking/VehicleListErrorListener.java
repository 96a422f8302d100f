package com.jalnoto.over.Booking;

import android.view.View;

import w1.s_2;

/**
 * On a network error shows only failedLayout, hiding the list, terms, "not found" view and
 * progress bar.
 */
public class VehicleListErrorListener implements w1.n_2.a_2 {

    public final SelectPlanActivity.ContractorPackagesTask host;

    public VehicleListErrorListener(SelectPlanActivity.ContractorPackagesTask host) {
        this.host = host;
    }

    @Override
    public void onErrorResponse(s_2 error) {
        // The shimmer is stopped before it is hidden, matching the response listener.
        host.activity.shimmerLayout.c();
        host.activity.shimmerLayout.setVisibility(View.GONE);
        host.activity.recyclerView.setVisibility(View.GONE);
        host.activity.termsView.setVisibility(View.GONE);
        host.activity.notFoundLayout.setVisibility(View.GONE);
        host.activity.failedLayout.setVisibility(View.VISIBLE);
        host.activity.progressBar.setVisibility(View.GONE);
    }
}
