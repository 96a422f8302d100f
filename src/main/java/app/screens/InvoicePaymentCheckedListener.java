/*
 * Keeps the invoice's chosen payment method in step with the radio group and the wallet checkbox,
 * then asks the activity to recompute the amounts.
 */
package app.screens;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalnoto.over.activity.InvoiceActivity;

public final class InvoicePaymentCheckedListener implements RadioGroup.OnCheckedChangeListener {

  public final InvoiceActivity activity;

  public InvoicePaymentCheckedListener(InvoiceActivity a) {
    this.activity = a;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
    RadioButton r = activity.findViewById(checkedId);
    if (r != null) {
      String method = r.getText().toString();
      activity.payment_method = method;
      // The match ignores case, so "Cash" and "Pay by CASH" both count as cash. Picking cash
      // leaves the wallet box ticked only while wallet_used is true; if the box is still ticked,
      // the cash pick is undone and payment_method is emptied.
      if (method.toLowerCase().contains("cash")) {
        if (!activity.wallet_used) {
          activity.checkBox_wallet.setChecked(false);
        }
        if (activity.checkBox_wallet.isChecked()) {
          // clearCheck calls this listener again with id -1; no view matches that id, so the null
          // check above ends the nested call.
          activity.paymentMethodRadioGroup.clearCheck();
          activity.payment_method = "";
        }
      }
      activity.updateAmounts();
    }
  }
}
