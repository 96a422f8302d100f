/*
 * Volley error callback for the online-status change request. It closes the shared progress
 * dialog, then inverts the activity's online switch, so a checked switch becomes unchecked and an
 * unchecked one becomes checked.
 */
package com.jalnoto.over.activity;

import common.AppPrefs;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OnlineStatusErrorListener implements Response.ErrorListener {

    public final MainActivity.StatusChangeTask holder;

    public OnlineStatusErrorListener(MainActivity.StatusChangeTask task) {
        this.holder = task;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        AppPrefs.dismissProgressDialog();
        if (holder.activity.onlineSwitch.isChecked()) {
            holder.activity.onlineSwitch.setChecked(false);
        } else {
            holder.activity.onlineSwitch.setChecked(true);
        }
    }
}
