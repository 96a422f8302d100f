/*
 * Base for the config exceptions here; it passes a message, and optionally a cause, on to
 * FirebaseException.
 */
package app.remoteconfig;

public class RemoteConfigException extends com.google.firebase.FirebaseException {

    public RemoteConfigException(String detailMessage) {
        super(detailMessage);
    }

    public RemoteConfigException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
