/*
 * Confirm button for an invoice dialog. It closes that dialog, then opens the activity's note
 * dialog with the reference, status, code, label and note captured when the listener was built.
 */
package app.screens;

import android.view.View;

import com.jalnoto.over.activity.InvoiceActivity;

import org.json.JSONException;

public class InvoiceConfirmClickListener implements View.OnClickListener {
  public final InvoiceActivity activity;
  public final androidx.appcompat.app.AlertDialog dialog;
  public final String reference;
  public final String status;
  public final int code;
  public final String label;
  public final String note;

  public InvoiceConfirmClickListener(InvoiceActivity a, androidx.appcompat.app.AlertDialog d, String ref, String state, int c, String l, String n) {
    this.activity = a;
    this.dialog = d;
    this.reference = ref;
    this.status = state;
    this.code = c;
    this.label = l;
    this.note = n;
  }

  @Override
  public void onClick(View view) {
    this.dialog.cancel();
    try {
      InvoiceActivity.showNoteDialog(this.activity, this.reference, this.status, this.code, this.label, this.note);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
