// Stands in for the Facebook SDK's flush timer executor inside AppEventQueue (private in the served facebook-core).
package app.tasks;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class FlushScheduler {
    public static final FlushScheduler timerScheduler = new FlushScheduler();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "FlushScheduler");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> scheduled;

    public synchronized ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        cancel();
        scheduled = executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        return scheduled;
    }

    /** Cancels the pending flush, if any; a running one is left to finish. */
    public synchronized void cancel() {
        if (scheduled != null) {
            scheduled.cancel(false);
            scheduled = null;
        }
    }
}
