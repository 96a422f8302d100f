// Stands in for the Facebook SDK's FetchedAppSettingsManager (served facebook-core, but it fetches from Facebook's servers): the cached app settings.
package app.config;

import android.content.Context;

public final class ConfigLoader {
    public static final String PREFS = "app_settings";
    public static final String KEY_SUGGESTED_EVENTS = "suggested_events_setting";

    private ConfigLoader() {
    }

    /** The stored settings, or null when none were stored. */
    public static Config load(Context context, boolean forceRefresh) {
        // forceRefresh is ignored and this stub only reads stored settings. The Facebook SDK's
        // settings manager can fetch them from Facebook's servers.
        String setting = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SUGGESTED_EVENTS, null);
        return setting == null ? null : new Config(setting);
    }

    public static void store(Context context, String suggestedEventsSetting) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SUGGESTED_EVENTS, suggestedEventsSetting).commit();
    }

    public static final class Config {
        /** The suggested-events setting (JSON) the prediction manager is set up from. */
        public final String predictionUrl;

        public Config(String predictionUrl) {
            this.predictionUrl = predictionUrl;
        }
    }
}
