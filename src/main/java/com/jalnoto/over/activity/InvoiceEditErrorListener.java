package com.jalnoto.over.activity;

import android.widget.Toast;

import com.over.user.R;

import data.AppPrefs;

/**
 * On a failed rating request, shows an error and reopens the rating dialog for a retry.
 */
public class InvoiceEditErrorListener implements w1.n_2.a_2 {
    public final InvoiceActivity.SetNoteTask holder;

    public InvoiceEditErrorListener(InvoiceActivity.SetNoteTask task) {
        this.holder = task;
    }
    @Override
    public void onErrorResponse(w1.s_2 error) {
        Toast.makeText(holder.activity.context, holder.activity.context.getResources().getString(R.string.failed_to_edit), Toast.LENGTH_SHORT).show();
        holder.activity.dialog.show();
        AppPrefs.dismissProgressDialog();
    }
}
