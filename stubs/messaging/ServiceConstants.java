// Stands in for a Firebase Messaging constant holder (package-private in the served firebase-messaging 22.0.0).
package messaging;

public final class ServiceConstants {
    public static final int DEFAULT_FLAGS = 0;

    private ServiceConstants() {
    }
}
