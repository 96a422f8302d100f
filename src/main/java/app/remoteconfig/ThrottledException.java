package app.remoteconfig;

/**
 * A RemoteConfigException whose default message is "Fetch was throttled."; the second constructor
 * takes a custom message instead.
 */
public class ThrottledException extends RemoteConfigException {

    public ThrottledException(long throttleEndTimeInMillis) {
        super("Fetch was throttled.");
    }

    public ThrottledException(String detailMessage, long throttleEndTimeInMillis) {
        super(detailMessage);
    }
}
