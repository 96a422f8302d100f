/*
 * Receives signature pad events and does nothing when signing starts, completes or is cleared.
 */
package app.booking.ui;

import com.github.gcacace.signaturepad.views.SignaturePad;

public class EmptySignatureListener implements SignaturePad.OnSignedListener {
    @Override
    public void onStartSigning() {
    }

    @Override
    public void onSigned() {
    }

    @Override
    public void onClear() {
    }
}
