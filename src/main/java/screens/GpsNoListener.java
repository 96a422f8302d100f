package screens;

import android.content.DialogInterface;

import com.jalnoto.over.activity.MainActivity;

/**
 * "No" of the GPS prompt (driver build): just closes the dialog.
 */
public class GpsNoListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public GpsNoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses cancel, not dismiss, so any cancel listener set on the dialog also runs.
        dialog.cancel();
    }
}
