package com.jalnoto.over.Booking;

import w1.s_2;

/**
 * Network errors for the price request are ignored; nothing is shown to the user.
 */
public class EmptyErrorListener implements w1.n_2.a_2 {

    public EmptyErrorListener(SelectPlanActivity.PricesTask host) {
    }

    @Override
    public void onErrorResponse(s_2 error) {

    }
}
