package com.jalnoto.over.activity;

/**
 * On a failed profile update, only the progress view is closed.
 */
public class UserInfoErrorListener implements w1.n_2.a_2 {

    public final UpdateActivity.UpdateProfileTask holder;

    public UserInfoErrorListener(UpdateActivity.UpdateProfileTask task) {
        this.holder = task;
    }
    @Override
    public void onErrorResponse(w1.s_2 error) {
        holder.activity.profileStore.dismiss();
    }
}
