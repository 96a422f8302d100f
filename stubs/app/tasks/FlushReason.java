// Stands in for the Facebook SDK's FlushReason (com.facebook.appevents.FlushReason is Kotlin-internal in the served facebook-core, so TaskRunner.kt cannot use it).
package app.tasks;

public enum FlushReason {
    EXPLICIT,
    TIMER,
    SESSION_CHANGE,
    PERSISTED_EVENTS,
    EVENT_THRESHOLD,
    EAGER_FLUSHING_EVENT
}
