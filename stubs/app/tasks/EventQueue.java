// Stands in for the Facebook SDK's AppEventQueue (its state is private in the served facebook-core): the queued app events and their flush.
package app.tasks;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import app.events.EventMap;

public final class EventQueue {
    /** The pending flush timer, or null. */
    public static volatile ScheduledFuture<?> timer;
    public static volatile EventMap events = new EventMap(6);
    public static volatile FlushReason lastFlushReason;
    public static volatile int lastFlushCount;

    private EventQueue() {
    }

    public static void add(String action, String event) {
        EventMap.EventBuffer buffer = events.buffer(action);
        synchronized (buffer) {
            buffer.events.add(event);
        }
    }

    /** Takes every queued event out of the queue and writes them as one batch. */
    public static synchronized void flush(FlushReason reason) {
        EventWriter.Batch batch = EventWriter.newBatch();
        int count = 0;
        for (String action : events.keySet()) {
            EventMap.EventBuffer buffer = events.get(action);
            if (buffer == null) {
                continue;
            }
            List<String> drained;
            synchronized (buffer) {
                drained = buffer.events;
                buffer.events = new java.util.ArrayList<>();
            }
            count += drained.size();
            batch.add(action, drained);
        }
        if (count > 0) {
            EventWriter.commit(batch);
        }
        lastFlushReason = reason;
        lastFlushCount = count;
    }
}
