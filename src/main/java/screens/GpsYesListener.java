package screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.jalnoto.over.activity.MainActivity;

/**
 * "Yes" of the GPS prompt (driver build): opens the system location settings.
 */
public class GpsYesListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public GpsYesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Started without a request code, so this listener never learns whether location was
        // switched on.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
