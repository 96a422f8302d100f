package app.remoteconfig;

/**
 * Common base for the remote config exceptions in this package.
 */
public class RemoteConfigException extends r7.g_2 {

    public RemoteConfigException(String detailMessage) {
        super(detailMessage);
    }

    public RemoteConfigException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
