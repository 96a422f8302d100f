package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;

/** Message dialogs and the success toast shared by the screens. */
public class DialogUtils {
    /** The success toast's view (callers inflate it) and the toast that shows it. */
    public static View toastLayout;
    /**
     * Neither this nor toastLayout is assigned here; callers set both.
     */
    public static Toast toast;

    /** Shows the message in a dialog with an OK button. */
    public static void showMessage(Context context, String message) {
        // Resolved once, so the dialog and the fallback toast show the same text.
        String text = resolve(context, message);
        try {
            new AlertDialog.Builder(context)
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                    .show();
        } catch (RuntimeException e) {
            // A Context that cannot host a dialog window still gets the message.
            Log.w("DialogUtils", "Dialog not shown", e);
            // Fallback toast with the already resolved text.
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showAlert(Context context, String message) {
        showMessage(context, message);
    }

    public static void showDialog(Context context, String message) {
        showMessage(context, message);
    }

    /** Puts the message into the success toast's view ({@link #toastLayout}); the caller shows the toast. */
    public static void showSuccess(String message) {
        // With toastLayout null, or containing no TextView, nothing is set. Otherwise the first
        // TextView found depth-first gets the text.
        TextView textView = findTextView(toastLayout);
        if (textView != null) {
            textView.setText(message);
        }
    }

    /** The exception that a failed Google API status stands for. */
    public static Exception exceptionFromStatus(Status status) {
        return ApiExceptionUtil.fromStatus(status);
    }

    /** A message given as a string resource id (all digits) is shown as that resource's text. */
    private static String resolve(Context context, String message) {
        // Only six or more digits count as an id: "2131820544" becomes that resource's text, while
        // "12345" is shown as written. A null message is returned unchanged.
        if (message != null && message.matches("\\d{6,}")) {
            try {
                return context.getString(Integer.parseInt(message));
            } catch (Resources.NotFoundException | NumberFormatException e) {
                // An id with no resource, or digits too large for an int such as "99999999999",
                // falls back to the literal text.
                return message;
            }
        }
        return message;
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
