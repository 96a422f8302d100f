package com.jalnoto.over.activity;

import data.AppPrefs;

/**
 * When the request fails, the switch is flipped back to its previous position.
 */
public class OnlineStatusErrorListener implements w1.n_2.a_2 {

    public final MainActivity.OnlineTask holder;

    public OnlineStatusErrorListener(MainActivity.OnlineTask task) {
        this.holder = task;
    }
    @Override
    public void onErrorResponse(w1.s_2 error) {
        AppPrefs.dismissProgressDialog();
        // The user's tap has already toggled the switch, so inverting it undoes the change.
        if (holder.activity.onlineSwitch.isChecked()) {
            holder.activity.onlineSwitch.setChecked(false);
        } else {
            holder.activity.onlineSwitch.setChecked(true);
        }
    }
}
