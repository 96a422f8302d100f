/*
 * Applies the server's reply to an online-status change. When msg.etat is "1" it sets the
 * activity's switch and the static status label from msg.online and stores that value in
 * preferences.
 */
package com.jalnoto.over.activity;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;
import com.android.volley.Response;

public class OnlineStatusResponseListener implements Response.Listener {

    public final MainActivity.StatusChangeTask holder;

    public OnlineStatusResponseListener(MainActivity.StatusChangeTask task) {
        this.holder = task;
    }
    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        try {
            AppPrefs.dismissProgressDialog();
            JSONObject data = new JSONObject(response).getJSONObject("msg");
            String etat = data.getString("etat");
            String online = data.getString("online");
            // Any etat other than "1" leaves the switch, the label and the stored value untouched;
            // the progress dialog was already closed above.
            if (etat.equals("1")) {
                // Only the exact string "yes" counts as online. Any other value turns the switch
                // off and shows "disabled", but is still stored as received.
                if (online.equals("yes")) {
                    holder.activity.onlineSwitch.setChecked(true);
                    MainActivity.onlineStatusText.setText("enabled");
                } else {
                    holder.activity.onlineSwitch.setChecked(false);
                    MainActivity.onlineStatusText.setText("disabled");
                }
                AppPrefs.setOnlineStatus(online, MainActivity.appContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppPrefs.dismissProgressDialog();
        }
    }
}
