// Stands in for datatransport's Logging with format arguments (the served transport-runtime 3.1.9 Logging.i takes no arguments); forwards to it.
package logging;

import com.google.android.datatransport.runtime.logging.Logging;

public final class Logger {
    private Logger() {
    }

    public static void logInfo(String tag, String format, Object arg) {
        Logging.i(tag, String.format(format, arg));
    }

    public static void logDebug(String tag, String format, Object arg) {
        Logging.d(tag, format, arg);
    }

    public static void logError(String tag, String message, Throwable e) {
        Logging.e(tag, message, e);
    }
}
