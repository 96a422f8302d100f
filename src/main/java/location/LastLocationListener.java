package location;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Receives the device's last known location (MainActivity.onConnected) and keeps it for later
 * readers; a null result (no fix yet) keeps the previous value.
 */
public final class LastLocationListener implements OnSuccessListener<Location> {
    public static final LastLocationListener INSTANCE = new LastLocationListener();
    /**
     * Volatile so a location written in the callback is visible to readers on other threads; null
     * until a first fix arrives.
     */
    public static volatile Location lastLocation;

    private LastLocationListener() {
    }

    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            lastLocation = location;
        }
    }
}
