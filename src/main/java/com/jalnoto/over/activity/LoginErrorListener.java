package com.jalnoto.over.activity;

/**
 * On a failed mobile login request, closes the progress view so the screen is usable again.
 */
public class LoginErrorListener implements w1.n_2.a_2 {
    public final EnterMobileNumber_Activity.CheckMobileTask holder;

    public LoginErrorListener(EnterMobileNumber_Activity.CheckMobileTask task) {
        this.holder = task;
    }

    @Override
    public void onErrorResponse(w1.s_2 error) {
        // error in getting json
        holder.activity.progressHelper.dismiss();
    }
}
