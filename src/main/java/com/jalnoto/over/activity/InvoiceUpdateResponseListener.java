/*
 * Handles the reply to a CashPayTask request. It hides the progress indicator, parses the JSON and
 * checks msg.etat. An etat of "1" sets isPaid to "yes" on the shared AppState invoice at the
 * activity's position, notifies the shared adapter and opens the success dialog. Other values, or
 * unparseable JSON, produce a Failed message.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.DialogUtils;
import common.AppPrefs;
import state.AppState;

public class InvoiceUpdateResponseListener implements Response.Listener {
    public final InvoiceActivity.CashPayTask invoiceHolder;

    public InvoiceUpdateResponseListener(InvoiceActivity.CashPayTask invoiceHolder) {
        this.invoiceHolder = invoiceHolder;
    }

    @Override
    public void onResponse(Object s) {
        String response = (String) s;
        try {
            AppPrefs.hideProgress();
            JSONObject jsonObject = new JSONObject(response);
            JSONObject msgObj = jsonObject.getJSONObject("msg");
            String etat = msgObj.getString("etat");
            if (etat.equals("1")) {
                // The activity's position string is parsed to an index, so "0" marks the first
                // invoice. It must be numeric and inside the list.
                AppState.invoices.get(Integer.parseInt(invoiceHolder.activity.position)).isPaid = "yes";
                AppState.invoiceAdapter.notifyDataSetChanged();
                try {
                    // The dialog's own JSONException is caught separately, so the invoice stays
                    // marked paid even when the dialog cannot be shown.
                    InvoiceActivity.showSubscribeSuccessDialog(invoiceHolder.activity, invoiceHolder.activity.note, invoiceHolder.activity.driver_id,
                            Integer.parseInt(invoiceHolder.activity.position), invoiceHolder.activity.driver_photo,
                            invoiceHolder.activity.comments);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtils.showMessage(invoiceHolder.activity, "Failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showMessage(invoiceHolder.activity, "Failed");
        }
    }
}
