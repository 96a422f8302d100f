package com.jalnoto.over.activity;

/**
 * On a failed social login request, closes the progress view so the screen is usable again.
 */
public class RegisterErrorListener implements w1.n_2.a_2 {
    public final EnterMobileNumber_Activity.SocialLoginTask holder;

    public RegisterErrorListener(EnterMobileNumber_Activity.SocialLoginTask task) {
        this.holder = task;
    }

    @Override
    public void onErrorResponse(w1.s_2 error) {
        // error in getting json
        holder.activity.progressHelper.dismiss();
    }
}
