package app.booking.ui;

import android.widget.Button;

import com.jalnoto.over.Booking.EndDetailsActivity;
import com.jalnoto.over.signaturepad.views.SignaturePad;

/**
 * Listener that holds the confirm and clear buttons of the signature pad; the activity argument is
 * not kept.
 */
public class SignatureButtonsHolder implements SignaturePad.SignatureListener {

    public final Button confirmButton;
    public final Button clearButton;

    public SignatureButtonsHolder(EndDetailsActivity activity, Button confirmButton, Button clearButton) {
        this.confirmButton = confirmButton;
        this.clearButton = clearButton;
    }
}
