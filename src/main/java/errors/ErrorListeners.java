package errors;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.jalnoto.over.controller.AppController;

import common.AppPrefs;

/** Shared Volley error listeners for requests whose failure needs no screen-specific handling. */
public final class ErrorListeners implements Response.ErrorListener {
    /** Logs the error only (vehicle types). */
    public static final ErrorListeners DEFAULT = new ErrorListeners(0);
    /** Closes the progress dialog (payment detail). */
    public static final ErrorListeners PAYMENT_DETAIL_ERROR_LISTENER = new ErrorListeners(1);
    /** Closes the progress dialog and says the invoice could not be downloaded. */
    public static final ErrorListeners PAYMENT_INVOICE_ERROR_LISTENER = new ErrorListeners(2);
    /** Closes the progress dialog and shows the error (payment order id). */
    public static final ErrorListeners ORDER_ID_ERROR_LISTENER = new ErrorListeners(3);

    /**
     * Modes 0 to 2 each have their own case; 3 and any other value take the default branch.
     */
    public final int mode;

    public ErrorListeners(int mode) {
        this.mode = mode;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every mode logs the error first.
        Log.e("ErrorListeners", "Request failed", error);
        switch (mode) {
            case 0:
                // Mode 0 leaves the progress dialog as it is.
                return;
            case 1:
                AppPrefs.dismissProgress();
                return;
            case 2:
                AppPrefs.dismissProgress();
                toast("Invoice can not be download");
                return;
            default:
                AppPrefs.dismissProgress();
                // Falls back to a fixed text when the error, or its message, is null.
                toast(error == null || error.getLocalizedMessage() == null
                        ? "Something went wrong, please try again" : error.getLocalizedMessage());
        }
    }

    private static void toast(String message) {
        // Toasts use the application context, so no screen is needed; before the Application
        // exists, nothing is shown.
        if (AppController.getInstance() != null) {
            Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_LONG).show();
        }
    }
}
