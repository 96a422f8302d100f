package downloads;

import android.view.View;

import com.jalnoto.over.activity.PaymentDetailActivity;

import common.AppPrefs;

/**
 * "Download invoice" of the payment detail screen: fetches the invoice
 * (PaymentDetailActivity.PaymentInvoiceTask); its reply writes the PDF to Downloads.
 */
public class InvoiceDownloadClickListener implements View.OnClickListener {
    public final PaymentDetailActivity activity;
    /**
     * The lambda-group id the caller passes (5); not used.
     */
    public final int kind;

    public InvoiceDownloadClickListener(PaymentDetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Hidden again by the invoice reply or its error listener.
        AppPrefs.showProgressDialog(activity.context);
        // PaymentInvoiceTask is an inner class, so it is created on this activity instance.
        activity.new PaymentInvoiceTask().execute();
    }
}
