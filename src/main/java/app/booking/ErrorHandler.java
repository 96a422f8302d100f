/*
 * Volley error listener with two behaviours chosen by an int mode. Mode 0 only hides the shared
 * loader and prints the stack trace. Every other mode first switches the booking list's static
 * views to the error state.
 */
package app.booking;

import android.view.View;

import common.AppPrefs;

public final class ErrorHandler implements com.android.volley.Response.ErrorListener {
    public static final ErrorHandler LOG_ONLY = new ErrorHandler(0);
    public static final ErrorHandler SHOW_ERROR_VIEW = new ErrorHandler(1);
    public final int mode;

    public ErrorHandler(int mode) {
        this.mode = mode;
    }

    @Override public final void onErrorResponse(com.android.volley.VolleyError error) {
        switch (mode) {
            case 0:
                AppPrefs.hideLoader();
                error.printStackTrace();
                return;
            default:
                // These are static views of BookingListFragment, so they must be set before an
                // error in this mode arrives.
                BookingListFragment.loadingView.setVisibility(View.GONE);
                BookingListFragment.contentView.setVisibility(View.GONE);
                BookingListFragment.errorView.setVisibility(View.VISIBLE);
                BookingListFragment.emptyView.setVisibility(View.GONE);
                AppPrefs.hideLoader();
                error.printStackTrace();
                return;
        }
    }
}
