/*
 * Rating submit button. When the device is online and the comment is not blank, it hides the
 * rating dialog, shows progress and starts SubmitRatingTask. A blank comment marks the field with
 * an error and raises the keyboard; being offline shows a toast.
 */
package app.screens;

import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalnoto.over.activity.InvoiceActivity;
import com.over.user.R;

import helpers.ProgressUtils;

public class InvoiceSubmitClickListener implements View.OnClickListener {
  public final InvoiceActivity activity;
  public final String[] values;
  public final String kind;
  public final int score;

  public InvoiceSubmitClickListener(InvoiceActivity a, String[] ref, String k, int s) {
    this.activity = a;
    this.values = ref;
    this.kind = k;
    this.score = s;
  }

  @Override
  public void onClick(View view) {
    if (this.activity.sessionHelper.isConnected()) {
      boolean valid;
      // The text is trimmed before the check, so a comment of only spaces counts as empty, but the
      // untrimmed text is what gets sent.
      if (android.text.TextUtils.isEmpty(this.activity.input_edit_comment.getText().toString().trim())) {
        this.activity.input_layout_comment.setError(this.activity.context.getResources().getString(R.string.enter_your_comment));
        if (this.activity.input_edit_comment.requestFocus()) {
          this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        valid = false;
      } else {
        this.activity.input_layout_comment.setErrorEnabled(false);
        valid = true;
      }
      if (valid) {
        this.activity.dialog.hide();
        ProgressUtils.show(this.activity.context);
        // Arguments are all strings: values[0], then kind, then score as text (3 becomes "3"),
        // then the comment. RatingChangeListener fills slot 0 of its array with text such as
        // "4.0".
        this.activity.new SubmitRatingTask(null).execute(this.values[0],
          this.kind,
          String.valueOf(this.score),
          this.activity.input_edit_comment.getText().toString());
      }
    } else {
      Toast.makeText(this.activity.context, this.activity.context.getResources().getString(R.string.pas_de_connexion_internet), Toast.LENGTH_SHORT).show();
    }
  }
}
