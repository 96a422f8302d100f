// Stands in for the Facebook SDK's AppEventStore (served facebook-core, but its lock and file format are private); only its class lock is used.
package app.tasks;

public final class EventPersistence {
    private EventPersistence() {
    }
}
