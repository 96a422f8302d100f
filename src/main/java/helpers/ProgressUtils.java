package helpers;

import android.content.Context;

import common.AppPrefs;

/** Shows the shared progress dialog (closed by AppPrefs' dismiss methods). */
public class ProgressUtils {
    /**
     * Any dialog already showing is dismissed first, so only the new one stays.
     */
    public static void show(Context context) {
        AppPrefs.showProgress(context);
    }
}
