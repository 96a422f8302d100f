// Stands in for Firebase Remote Config's ConfigContainer (com.google.firebase:firebase-config is not served): configs and A/B experiments.
package com.google.firebase.remoteconfig.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigContainer {
    static final String CONFIGS_KEY = "configs_key";
    static final String ABT_EXPERIMENTS_KEY = "abt_experiments_key";

    public final JSONObject configsJson;
    public final JSONArray experiments;

    public ConfigContainer(JSONObject configsJson, JSONArray experiments) {
        this.configsJson = configsJson == null ? new JSONObject() : configsJson;
        this.experiments = experiments == null ? new JSONArray() : experiments;
    }

    public JSONObject getConfigs() {
        return configsJson;
    }

    public JSONArray getAbtExperiments() {
        return experiments;
    }

    /**
     * Reads only configs and experiments; the real container also keeps a fetch time.
     */
    static ConfigContainer fromJson(JSONObject json) throws JSONException {
        return new ConfigContainer(json.getJSONObject(CONFIGS_KEY), json.optJSONArray(ABT_EXPERIMENTS_KEY));
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put(CONFIGS_KEY, configsJson).put(ABT_EXPERIMENTS_KEY, experiments).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
