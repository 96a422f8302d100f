/*
 * Handles the server reply after a ride payment is reported. It first closes both progress
 * dialogs. On msg.etat "1" it marks the AppState entry at position as paid, refreshes the whole
 * list and opens MainActivity's payment success dialog with the driver, ride, payment and amount
 * held here. Any other etat shows a "Failed" toast.
 */
package com.jalnoto.over.activity;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;
import state.AppState;
import com.android.volley.Response;

public class RideUpdateResponseListener implements Response.Listener {

    public final String position;
    public final String driverId;
    public final String amount;
    public final String rideId;
    public final String paymentId;

    public RideUpdateResponseListener(MainActivity.PaymentRequestTask task, String position, String driverId, String rideId, String paymentId, String amount) {
        this.position = position;
        this.driverId = driverId;
        this.rideId = rideId;
        this.paymentId = paymentId;
        this.amount = amount;
    }
    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        try {
            AppPrefs.dismissProgressDialog();
            // The static dialog may not exist, hence the null check; the AppPrefs dialog is closed
            // either way.
            if (MainActivity.progressDialog != null) MainActivity.progressDialog.cancel();
            JSONObject data = new JSONObject(response).getJSONObject("msg");
            String resp = data.getString("etat");
            if (resp.equals("1")) {
                AppState.items.get(Integer.parseInt(position)).isPaid = "yes";
                AppState.adapter.notifyDataSetChanged();
                try {
                    MainActivity.showPaymentSuccessDialog(driverId, rideId, Integer.parseInt(position), paymentId, amount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainActivity.appContext, "Failed", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or lacks msg.etat, is only logged; both dialogs are
            // already closed by then.
            e.printStackTrace();
        }
    }
}
