// Stands in for the Facebook SDK's ModelManager task handlers (private in the served facebook-core): the downloaded model file per task.
package app.models;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModelRegistry {
    public static final Map<String, ModelInfo> models = new ConcurrentHashMap<>();

    private ModelRegistry() {
    }

    public static final class ModelInfo {
        public final File file;

        public ModelInfo(File file) {
            this.file = file;
        }
    }
}
