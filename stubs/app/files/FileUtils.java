// Stands in for the Facebook SDK's FeatureExtractor.initialize (Kotlin-internal in the served facebook-core, so TaskRunner.kt cannot call it); forwards to it.
package app.files;

import com.facebook.appevents.suggestedevents.FeatureExtractor;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Loads the feature rules of the prediction model from its file. */
    public static void initialize(File file) {
        FeatureExtractor.initialize(file);
    }
}
