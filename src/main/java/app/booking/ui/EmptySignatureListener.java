package app.booking.ui;

import com.jalnoto.over.signaturepad.views.SignaturePad;

/**
 * No-op listener for pads whose start, sign and clear events need no reaction.
 */
public class EmptySignatureListener implements SignaturePad.SignatureListener {
}
