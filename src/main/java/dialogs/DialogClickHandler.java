package dialogs;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel of a dialog's own layout: closes that dialog.
 */
public class DialogClickHandler implements View.OnClickListener {
    public final Dialog dialog;
    /**
     * The lambda-group id the caller passes (3); not used.
     */
    public final int kind;

    public DialogClickHandler(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Only dismisses the dialog; the clicked View is ignored, so one handler can serve any
        // view.
        dialog.dismiss();
    }
}
