/*
 * Handles the reply to a PaymentRequestTask request. It hides the progress indicator, parses the
 * JSON and reads msg.etat. When etat is "1", it marks the invoice at the activity's position as
 * paid in the shared AppState list, refreshes the shared adapter and opens the success dialog. Any
 * other etat, or a reply that fails to parse, shows a Failed message.
 */
package com.jalnoto.over.activity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.DialogUtils;
import common.AppPrefs;
import state.AppState;

public class InvoicePaymentResponseListener implements Response.Listener {
    public final InvoiceActivity.PaymentRequestTask invoiceHolder;

    public InvoicePaymentResponseListener(InvoiceActivity.PaymentRequestTask invoiceHolder) {
        this.invoiceHolder = invoiceHolder;
    }

    @Override
    public void onResponse(Object s) {
        String response = (String) s;
        try {
            // Hiding first means the indicator goes away on the success branch, the failure branch
            // and a parse error alike.
            AppPrefs.hideProgress();
            JSONObject jsonObject = new JSONObject(response);
            JSONObject msgObj = jsonObject.getJSONObject("msg");
            String etat = msgObj.getString("etat");
            if (etat.equals("1")) {
                // position is a string index into AppState.invoices, so "2" updates the third
                // invoice. It must be a decimal number within the list's range.
                AppState.invoices.get(Integer.parseInt(invoiceHolder.activity.position)).isPaid = "yes";
                AppState.invoiceAdapter.notifyDataSetChanged();
                try {
                    // A JSONException from the dialog is caught here, so the paid flag and adapter
                    // refresh already done above still stand.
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
