package handlers;

import android.view.View;

import com.jalnoto.over.Booking.EndDetailsActivity;

import common.AppPrefs;

/**
 * "Pay" of the advance-payment dialog shown after signing: asks the server for a payment order
 * (EndDetailsActivity.OrderIdTask); its reply opens the payment checkout.
 */
public class ClickHandler implements View.OnClickListener {
    public final EndDetailsActivity activity;
    /**
     * The lambda-group id the caller passes (4); not used.
     */
    public final int kind;

    public ClickHandler(EndDetailsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Hidden again by the order reply or its error listener.
        AppPrefs.showProgressDialog(activity);
        // OrderIdTask is an inner class, so it is created on this activity instance.
        activity.new OrderIdTask().execute();
    }
}
