package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/** A screen's own modal progress indicator (a spinner in a non-cancelable dialog). */
public class LoadingDialog extends Dialog {
    public final Activity activity;

    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // A bare ProgressBar on a transparent window shows only the spinner.
        setContentView(new ProgressBar(activity));
        // The back key and outside taps cannot close it; only dismissLoading or dismiss can.
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Shows the indicator unless it is already showing or the screen is closing. */
    public void showLoading() {
        // A finishing screen is skipped because its window may already be gone.
        if (!isShowing() && !activity.isFinishing()) {
            show();
        }
    }

    /** Closes the indicator if it is showing. */
    public void dismissLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
