package app.features;

import android.content.Context;
import android.location.Location;

/**
 * The location the nearby-machines request (TaskRunner id 9) is sent for: set by the home map
 * before it posts that task, copied into latitude/longitude when the task runs.
 */
public class LocationState {
    public static Context appContext;
    public static Location location;
    public static double latitude;
    public static double longitude;

    public static void update(Context context, Location lastLocation) {
        appContext = context == null ? null : context.getApplicationContext();
        location = lastLocation;
    }
}
