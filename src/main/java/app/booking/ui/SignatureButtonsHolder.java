package app.booking.ui;

import android.widget.Button;

import com.jalnoto.over.Booking.EndDetailsActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;

/**
 * Listener that holds the confirm and clear buttons of the signature pad; the activity argument is
 * not kept.
 */
public class SignatureButtonsHolder implements SignaturePad.OnSignedListener {

    public final Button confirmButton;
    public final Button clearButton;

    public SignatureButtonsHolder(EndDetailsActivity activity, Button confirmButton, Button clearButton) {
        this.confirmButton = confirmButton;
        this.clearButton = clearButton;
    }

    @Override
    public void onStartSigning() {
    }

    // A drawn signature can be saved or cleared.
    @Override
    public void onSigned() {
        confirmButton.setEnabled(true);
        clearButton.setEnabled(true);
    }

    // An empty pad has nothing to save or clear.
    @Override
    public void onClear() {
        confirmButton.setEnabled(false);
        clearButton.setEnabled(false);
    }
}
