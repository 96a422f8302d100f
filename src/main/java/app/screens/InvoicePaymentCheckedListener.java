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
      activity.paymentMethod = method;
      if (method.toLowerCase().contains("cash")) {
        if (!activity.walletUsed) {
          activity.walletCheckBox.setChecked(false);
        }
        if (activity.walletCheckBox.isChecked()) {
          activity.paymentMethodGroup.clearCheck();
          activity.paymentMethod = "";
        }
      }
      activity.updateAmounts();
    }
  }
}
