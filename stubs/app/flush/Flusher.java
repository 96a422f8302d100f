// Stands in for the Facebook SDK's explicit event flush (AppEventsLogger.flush; its internals are private in the served facebook-core).
package app.flush;

import app.tasks.FlushReason;

import app.tasks.EventQueue;

public final class Flusher {
    private Flusher() {
    }

    public static void flush() {
        EventQueue.flush(FlushReason.EXPLICIT);
    }
}
