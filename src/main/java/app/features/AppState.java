package app.features;

/**
 * Process-wide start state of the background work (TaskRunner ids 14 and 15): when it first
 * started and how often start was asked for.
 */
public class AppState {
    public static long startedAt;
    public static int startCount;

    public static synchronized void start() {
        if (startedAt == 0L) {
            startedAt = System.currentTimeMillis();
        }
        startCount++;
    }

    public static synchronized boolean isStarted() {
        return startedAt != 0L;
    }
}
