/*
 * Handles a failed package request by stopping and hiding the shimmer placeholder. It hides the
 * plan list, terms text, not-found view and progress bar, and shows only the failed layout.
 * PackagesResponseListener also calls it when a reply cannot be parsed, so both failures end on
 * one screen.
 */
package com.jalnoto.over.Booking;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PackagesErrorListener implements Response.ErrorListener {
    public final SelectPlanActivity.PackagesTask owner;

    public PackagesErrorListener(SelectPlanActivity.PackagesTask owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        owner.activity.shimmerLayout.stopShimmer();
        owner.activity.shimmerLayout.setVisibility(View.GONE);

        owner.activity.recyclerView.setVisibility(View.GONE);
        owner.activity.tv_terms.setVisibility(View.GONE);
        owner.activity.notFoundLayout.setVisibility(View.GONE);
        owner.activity.failedLayout.setVisibility(View.VISIBLE);
        owner.activity.progressBar.setVisibility(View.GONE);
    }
}
