// Stands in for the Facebook SDK's AppEventCollection (its members are not public in the served facebook-core): queued events per action.
package app.events;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class EventMap extends ConcurrentHashMap<String, EventMap.EventBuffer> {

    public EventMap(int initialCapacity) {
        super(initialCapacity);
    }

    /** The buffer of one action, created on first use. */
    public EventBuffer buffer(String action) {
        EventBuffer buffer = get(action);
        if (buffer == null) {
            EventBuffer created = new EventBuffer();
            buffer = putIfAbsent(action, created);
            if (buffer == null) {
                buffer = created;
            }
        }
        return buffer;
    }

    public static class EventBuffer {
        /** Swapped for a fresh list under this buffer's lock when the events are written. */
        public List<String> events = new ArrayList<>();
    }
}
