package parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.firebase.FirebaseException;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.remoteconfig.ConfigFailureException;
import app.remoteconfig.ConfigValue;
import app.remoteconfig.ErrorCodeException;
import app.remoteconfig.RemoteConfigValues;
import app.remoteconfig.ThrottledException;

/** RemoteConfigValues over its activated and default caches. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigValuesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void getAllGivesActivatedValuesOverDefaults() throws Exception {
        ConfigCacheClient activated = new ConfigCacheClient(new ConfigStorageClient(app, "activated.json"));
        ConfigCacheClient defaults = new ConfigCacheClient(new ConfigStorageClient(app, "defaults.json"));
        // The handler reads the activated cache before the defaults. Runnable::run makes listeners
        // run on the calling thread, so notified is filled before the asserts.
        ConfigGetParameterHandler store = new ConfigGetParameterHandler(Runnable::run, activated, defaults);
        List<String> notified = new ArrayList<>();
        store.addListener((key, container) -> notified.add(key));
        RemoteConfigValues config = new RemoteConfigValues(app, null, null, null, Runnable::run, activated, defaults,
                new ConfigCacheClient(new ConfigStorageClient(app, "fetched.json")), null, store, null);
        defaults.put(new ConfigContainer(new JSONObject().put("min_version", "3.0").put("support_phone", "020-555").put("ratio", "0.5"), null));

        Map<String, ConfigValue> values = config.getAll();
        // Values from the defaults alone reach no listener, as the empty notified list shows.
        assertEquals("nothing activated yet", "3.0", values.get("min_version").asString());
        assertTrue(notified.isEmpty());

        activated.put(new ConfigContainer(new JSONObject().put("min_version", "3.9").put("promo", "on").put("count", 12), null));
        values = config.getAll();
        // Five keys: min_version, promo and count from activated, and support_phone and ratio from
        // defaults. min_version appears in both but counts once.
        assertEquals(5, values.size());
        assertEquals("3.9", values.get("min_version").asString());
        assertEquals(3.9, values.get("min_version").asDouble(), 0);
        // The string "on" reads as true.
        assertTrue(values.get("promo").asBoolean());
        assertEquals(12L, values.get("count").asLong());
        assertEquals("020-555", values.get("support_phone").asString());
        assertEquals(0.5, values.get("ratio").asDouble(), 0);
        Collections.sort(notified);
        // Keys only in the defaults are never reported, even though getAll returns them.
        assertEquals("listeners hear of activated keys only", List.of("count", "min_version", "promo"), notified);
    }

    @Test
    public void experimentMapsAreFlatStringMaps() throws Exception {
        // Non-string values come back as strings, so the number 1000 becomes "1000".
        List<Map<String, String>> maps = RemoteConfigValues.parseJsonMaps(new JSONArray("[{\"experimentId\":\"e1\",\"timeToLiveMillis\":1000}]"));
        assertEquals("e1", maps.get(0).get("experimentId"));
        assertEquals("1000", maps.get(0).get("timeToLiveMillis"));
        try {
            // A bare number in the array is not an object and is refused.
            RemoteConfigValues.parseJsonMaps(new JSONArray("[5]"));
            fail("a non-object element is refused");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void exceptionsCarryTheirMessages() {
        // The constructor without a message gives this default text.
        assertEquals("Fetch was throttled.", new ThrottledException(60000L).getMessage());
        assertEquals("Too many fetches", new ThrottledException("Too many fetches", 60000L).getMessage());
        IOException cause = new IOException("offline");
        ConfigFailureException failure = new ConfigFailureException("Fetch failed", cause);
        assertEquals("Fetch failed", failure.getMessage());
        assertSame(cause, failure.getCause());
        ErrorCodeException coded = new ErrorCodeException(429, "Quota exceeded");
        assertEquals(429, coded.errorCode);
        assertEquals("Quota exceeded", coded.getMessage());
        // Handlers that catch FirebaseException also catch coded errors.
        assertTrue(coded instanceof FirebaseException);
    }
}
