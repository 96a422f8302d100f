package app.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Small formatting helpers for the screens. */
public class AppUtils {
    /** Formats a time given in Unix seconds as date and time, e.g. "12 Dec 2026, 09:30 PM". */
    public static String formatTimestamp(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
        // Date takes milliseconds, so 90 seconds becomes 90000 ms; the device's default time zone
        // applies.
        return format.format(new Date(seconds * 1000L));
    }
}
