package app.booking;

import android.view.View;

import app.common.AppPrefs;

/**
 * Mode 0 only hides the loader and logs. Any other mode also switches the booking list to its
 * error view.
 */
public final class ErrorHandler implements w1.n_2.a_2 {
    public static final ErrorHandler LOG_ONLY = new ErrorHandler(0);
    public static final ErrorHandler SHOW_ERROR_VIEW = new ErrorHandler(1);
    public final int mode;

    public ErrorHandler(int mode) {
        this.mode = mode;
    }

    @Override public final void onErrorResponse(w1.s_2 error) {
        switch (mode) {
            case 0:
                AppPrefs.hideLoader();
                error.printStackTrace();
                return;
            // Of the four BookingListFragment views, only errorView is left visible.
            default:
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
