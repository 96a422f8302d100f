/*
 * Volley error callback for an InvoiceActivity SetNoteTask. It shows a failed-to-edit toast,
 * re-shows the activity's dialog and closes the shared progress dialog. The error argument is
 * never read, which lets RatingResponseListener call it with null.
 */
package com.jalnoto.over.activity;

import android.widget.Toast;

import com.over.user.R;

import common.AppPrefs;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class InvoiceEditErrorListener implements Response.ErrorListener {
    public final InvoiceActivity.SetNoteTask holder;

    public InvoiceEditErrorListener(InvoiceActivity.SetNoteTask task) {
        this.holder = task;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(holder.activity.context, holder.activity.context.getResources().getString(R.string.failed_to_edit), Toast.LENGTH_SHORT).show();
        holder.activity.dialog.show();
        AppPrefs.dismissProgressDialog();
    }
}
