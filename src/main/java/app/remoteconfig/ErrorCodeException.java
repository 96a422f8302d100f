/*
 * A RemoteConfigException that keeps an integer errorCode alongside the message and optional
 * cause, so handlers can branch on the code.
 */
package app.remoteconfig;

public class ErrorCodeException extends RemoteConfigException {

    public final int errorCode;

    public ErrorCodeException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public ErrorCodeException(int errorCode, String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        this.errorCode = errorCode;
    }
}
