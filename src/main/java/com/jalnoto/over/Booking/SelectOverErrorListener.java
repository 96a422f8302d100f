package com.jalnoto.over.Booking;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.over.user.R;

/**
 * On a network error stops the shimmer and shows the failed layout in place of the list.
 */
public class SelectOverErrorListener implements Response.ErrorListener {
    public final SelectOverActivity.DriverListTask owner;

    public SelectOverErrorListener(SelectOverActivity.DriverListTask owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.activity.shimmerLayout.stopShimmer();
        owner.activity.shimmerLayout.setVisibility(View.GONE);
        owner.activity.recyclerView.setVisibility(View.GONE);
        owner.activity.findViewById(R.id.layout_failed).setVisibility(View.VISIBLE);

    }
}
