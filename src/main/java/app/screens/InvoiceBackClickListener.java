/*
 * On-screen back button that calls the invoice activity's onBackPressed, so it acts the same as
 * the system back key.
 */
package app.screens;

import android.view.View;

import com.jalnoto.over.activity.InvoiceActivity;

public class InvoiceBackClickListener implements View.OnClickListener {
  public final InvoiceActivity activity;

  public InvoiceBackClickListener(InvoiceActivity a) {
    this.activity = a;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
