/*
 * Cancel button that closes the invoice activity's dialog before finishing the activity, so the
 * dialog is not left over a finishing window.
 */
package app.screens;

import android.view.View;

import com.jalnoto.over.activity.InvoiceActivity;

public class InvoiceCancelClickListener implements View.OnClickListener {
  public final InvoiceActivity activity;

  public InvoiceCancelClickListener(InvoiceActivity a) {
    this.activity = a;
  }

  @Override
  public void onClick(View v) {
    this.activity.dialog.cancel();
    this.activity.finish();
  }
}
