// Stands in for Firebase Messaging's WithinAppServiceConnection (package-private in the served firebase-messaging 22.0.0): a bind request that completes a task.
package messaging;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskController {
    private TaskController() {
    }

    public static class Callback {
        public final Intent intent;
        private final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();

        public Callback(Intent intent) {
            this.intent = intent;
        }

        public Task<Void> getTask() {
            return taskCompletionSource.getTask();
        }

        public void complete() {
            taskCompletionSource.trySetResult(null);
        }
    }
}
