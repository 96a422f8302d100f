/*
 * Handles the two buttons of the signature sheet on the end-of-ride screen. Action 0 turns the
 * drawn signature into a Base64 PNG string in the activity's signatureImage, closes the sheet and
 * opens a payment dialog showing pay_price. Any other action clears the pad and closes the sheet
 * without storing anything.
 */
package app.booking.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalnoto.over.Booking.EndDetailsActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.over.user.R;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

import dialogs.DialogClickHandler;
import handlers.ClickHandler;

public final class SignatureSubmitListener implements View.OnClickListener {
    public final int action;
    public final EndDetailsActivity activity;
    public final SignaturePad signaturePad;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public SignatureSubmitListener(EndDetailsActivity activity, SignaturePad signaturePad, com.google.android.material.bottomsheet.BottomSheetDialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.signaturePad = signaturePad;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View view) {
        // 0 submits the signature and asks for payment, any other value cancels signing
        switch (this.action) {
            case 0: {
                EndDetailsActivity activity = this.activity;
                SignaturePad signaturePad = this.signaturePad;
                activity.layout_signature.setVisibility(View.GONE);
                // The transparent variant keeps the background out of the image, leaving only the
                // strokes.
                Bitmap bitmap = signaturePad.getTransparentSignatureBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality value of 50.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                // Base64.DEFAULT inserts line breaks into long output, so the stored string
                // contains newlines.
                activity.signatureImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

                // Encoding must come before clearing the pad and recycling the bitmap; a recycled
                // bitmap can no longer be compressed.
                signaturePad.clear();
                bitmap.recycle();
                dialog.dismiss();

                LayoutInflater inflater = LayoutInflater.from(activity.context);
                // Inflated without a parent, so the AlertDialog supplies the layout's container.
                View view1 = inflater.inflate(R.layout.dialog_layout_payment_amount, null);
                TextView amountView = (TextView)view1.findViewById(R.id.amount);
                TextView paymentMethodView = (TextView)view1.findViewById(R.id.payment_method);
                TextView cancelView = (TextView)view1.findViewById(R.id.cancel);
                TextView messageView = (TextView)view1.findViewById(R.id.tv_msg);
                // The message line is made visible for this flow.
                messageView.setVisibility(View.VISIBLE);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity.context);
                builder.setView(view1);
                Dialog paymentDialog = builder.create();
                paymentDialog.show();
                // The amount shown is the activity's pay_price string as it stands.
                amountView.setText(activity.pay_price);
                paymentMethodView.setOnClickListener(new ClickHandler(activity, 4));
                // The cancel handler receives the payment dialog itself, not the closed signature
                // sheet.
                cancelView.setOnClickListener(new DialogClickHandler(paymentDialog, 3));
                break;
            }
            default: {
                EndDetailsActivity activity = this.activity;
                SignaturePad signaturePad = this.signaturePad;
                Objects.requireNonNull(activity);
                // Cancelling leaves any earlier signatureImage value as it was and only resets the
                // pad and hides the signature layout.
                signaturePad.clear();
                activity.layout_signature.setVisibility(View.GONE);
                dialog.dismiss();
            }
        }
    }
}
