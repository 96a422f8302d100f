// Stands in for the Facebook SDK's ModelManager task handlers (private in the served facebook-core): the downloaded model file per task.
package app.models;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModelRegistry {
    public static final Map<String, ModelInfo> models = new ConcurrentHashMap<>();

    private ModelRegistry() {
    }

    public enum ModelType {
        MTML_INTEGRITY_DETECT,
        MTML_APP_EVENT_PREDICTION;

        public String key() {
            return this == MTML_INTEGRITY_DETECT ? "integrity_detect" : "app_event_pred";
        }
    }

    public static final class ModelInfo {
        public final File file;

        public ModelInfo(File file) {
            this.file = file;
        }
    }
}
