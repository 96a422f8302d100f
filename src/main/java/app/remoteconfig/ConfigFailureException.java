/*
 * A RemoteConfigException subtype that adds only its own type, so callers can catch it separately;
 * it takes a message and an optional cause.
 */
package app.remoteconfig;

public class ConfigFailureException extends RemoteConfigException {

    public ConfigFailureException(String detailMessage) {
        super(detailMessage);
    }

    public ConfigFailureException(String detailMessage,
                                 Throwable cause) {
        super(detailMessage, cause);
    }
}
