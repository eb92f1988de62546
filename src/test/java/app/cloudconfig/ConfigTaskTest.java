/*
 * Runs ConfigTask directly against the static cloud config and checks where each key of the "nl"
 * and "l" blocks ends up: in LocationTuning, ServerConfig, the offline settings holder or the
 * app's shared preferences. Statics carry over between tests, so some assertions depend on values
 * that an earlier step set.
 */
package app.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.offline.OfflineSettingsHolder;

import cloud.CloudConfig;

import dispatch.AppContext;
import dispatch.AppPrefs;
import dispatch.LocationTuning;
import dispatch.ServerConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTaskTest {
    /**
     * Each task is bound to the config block it reads ("l" for offline, "nl" for network location)
     * and to a numeric kind.
     */
    private static final ConfigTask OFFLINE = new ConfigTask("l", 0);
    private static final ConfigTask NETWORK = new ConfigTask("nl", 1);

    @Before
    public void setUp() {
        // The tasks run directly: the engine registers its own (LocationServiceTest).
        AppContext.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void nlBlockTunesNetworkLocation() throws Exception {
        // clql is 80 but the limit is capped at 50, and olinter 20 is read as seconds (20 × 1000 =
        // 20000 ms). The cache object is kept as its JSON text under nl_cache.
        CloudConfig.store.update(new JSONObject(
                "{\"nl\":{\"clql\":80,\"olinter\":20,\"aps\":\"http://127.0.0.1:1/\",\"ver\":\"5.7\",\"cache\":{\"n\":1}}}"));
        NETWORK.loadConfig();
        assertEquals(50, LocationTuning.queryLimit);
        assertEquals(20000L, LocationTuning.interval);
        assertEquals("http://127.0.0.1:1/", ServerConfig.apsUrl);
        assertEquals("5.7", LocationTuning.version);
        assertEquals("{\"n\":1}", AppPrefs.store().getString("nl_cache", null));

        // Without olinter the interval stays as it is.
        CloudConfig.store.update(new JSONObject("{\"nl\":{\"clql\":5}}"));
        // This run sets no olinter, so the 20000 left by the first run remains.
        NETWORK.loadConfig();
        assertEquals(20000L, LocationTuning.interval);
    }

    @Test
    public void lBlockSetsOfflineSettingsAndAMissingBlockResetsThem() throws Exception {
        // The value loe true is stored as offline_enabled and cage 30 as the cache age. wifiAge
        // takes 16, and the non-numeric sdecay leaves the sensor decay at 0.95.
        CloudConfig.store.update(new JSONObject("{\"l\":{\"loe\":true,\"cage\":30,\"sdecay\":\"x\",\"opeaktime\":\"8-9\"}}"));
        OFFLINE.loadConfig();
        SharedPreferences prefs = AppPrefs.store();
        assertEquals(30, OfflineSettingsHolder.settings.cacheAge);
        assertEquals(16, OfflineSettingsHolder.settings.wifiAge);
        assertEquals(0.95f, OfflineSettingsHolder.settings.sensorDecay, 0f);
        assertEquals("8-9", prefs.getString("offline_peaktime_key", null));
        assertTrue(prefs.getBoolean("offline_enabled", false));

        // Resetting clears the peak time to an empty string and turns offline off. The defaults
        // used in the getters make both checks meaningful.
        OFFLINE.resetOfflineSettings();
        assertEquals("", prefs.getString("offline_peaktime_key", null));
        assertFalse(prefs.getBoolean("offline_enabled", true));
    }

    @Test
    public void badOffdistSkipsTheLaterKeys() throws Exception {
        // llut starts false so that a true value would show it had been read. clmg comes before
        // the bad offdist and is applied, but llut comes after it and stays false.
        LocationTuning.llut = false;
        CloudConfig.store.update(new JSONObject("{\"nl\":{\"clmg\":7,\"offdist\":\"far\",\"llut\":true}}"));
        NETWORK.loadConfig();
        assertEquals(7, LocationTuning.groupMax);
        assertFalse(LocationTuning.llut);
    }
}
