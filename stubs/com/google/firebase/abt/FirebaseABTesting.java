// Stands in for com.google.firebase.abt.FirebaseABTesting (com.google.firebase:firebase-abt is not served): keeps the active experiments in memory.
package com.google.firebase.abt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FirebaseABTesting {
    static final List<String> REQUIRED_KEYS = Arrays.asList("experimentId", "experimentStartTime", "timeToLiveMillis", "triggerTimeoutMillis", "variantId");

    private final List<Map<String, String>> experiments = new ArrayList<>();

    /** Replaces all experiments with the given ones; every map must carry the required keys. */
    public synchronized void updateExperiments(List<Map<String, String>> replacementExperiments) throws AbtException {
        if (replacementExperiments == null) {
            throw new IllegalArgumentException("The replacementExperiments list is null.");
        }
        for (Map<String, String> experiment : replacementExperiments) {
            List<String> missing = new ArrayList<>();
            for (String key : REQUIRED_KEYS) {
                if (!experiment.containsKey(key)) {
                    missing.add(key);
                }
            }
            if (!missing.isEmpty()) {
                throw new AbtException(String.format("The following keys are missing from the experiment info map: %s", missing));
            }
        }
        // Kept only in memory; the real class sets them through Analytics.
        experiments.clear();
        experiments.addAll(replacementExperiments);
    }

    public synchronized List<Map<String, String>> getAllExperiments() {
        return Collections.unmodifiableList(new ArrayList<>(experiments));
    }
}
