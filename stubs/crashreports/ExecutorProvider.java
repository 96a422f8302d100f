// Stands in for Firebase Crashlytics' shared executor holder (com.google.firebase:firebase-crashlytics is not served).
package crashreports;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorProvider {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ExecutorProvider() {
    }
}
