package config;

/**
 * App-wide settings. No fixed FCM token is configured, so the token is always asked from Firebase;
 * FCM_KEY and fcmToken are the same (empty) setting under the two names callers use.
 */
public class AppConstants {
    /**
     * This is null, not "", so a caller must check for null before using it as a string.
     */
    public static final String FCM_KEY = null;
    public static final String fcmToken = FCM_KEY;
}
