/*
 * Loads remote configuration into process-wide settings, with the branch chosen by the kind passed
 * at construction. For kind 0, loadConfig builds a fresh OfflineSettings from fixed defaults,
 * overrides its fields from the remote "l" object, stores the retry and peak-time values in
 * KeyValueStore and publishes the object through OfflineSettingsHolder. For kind 0,
 * resetOfflineSettings clears those same two keys and turns offline mode off. Any other kind reads
 * the "nl" object and writes clamped values straight into LocationTuning and ServerConfig statics,
 * keeping the current value for most keys that are absent.
 */
package app.cloudconfig;

import app.remote.RemoteConfig;

import app.remote.Task;

import app.offline.OfflineSettings;

import app.offline.OfflineSettingsHolder;

import app.iod2.DeviceUtil;

import app.iod2.KeyValueStore;

import app.util.Endpoints;

import dispatch.AppPrefs;

import dispatch.LocationTuning;

import dispatch.Logger;

import dispatch.ServerConfig;

import app.cache.CacheStore;

import org.json.JSONObject;

public final class ConfigTask extends Task {
    /**
     * Selects the branch in both overridden methods: only 0 is told apart, and every other value
     * takes the default branch.
     */
    public final int kind;

    public ConfigTask(String key, int kind) {
        super(key);
        this.kind = kind;
    }

    private final void doNothing() {
    }

    @Override // app.remote.Task
    public final void resetOfflineSettings() {
        // Kind 0 undoes what loadConfig persists: it blanks the same two KeyValueStore keys and
        // switches the offline preference off. Other kinds leave everything untouched.
        switch (this.kind) {
            case 0:
                KeyValueStore.putString("offline_peaktime_key", "");
                KeyValueStore.putInt(0, "offline_randomtime_key");
                AppPrefs.setOfflineEnabled(false);
                return;
            default:
                return;
        }
    }

    @Override // app.remote.Task
    public final void loadConfig() {
        switch (this.kind) {
            case 0:
                // The null check below still matters: when no object comes back, the else branch
                // turns offline on and the all-default settings are published.
                JSONObject object = RemoteConfig.instance.getObject("l", new JSONObject());
                // A new object is filled on every call rather than mutating the published one.
                // These defaults match the fallbacks of the opt calls below, so an absent key
                // keeps them; for example, a missing "lott" leaves locTimeout at 6.
                OfflineSettings offlineSettings = new OfflineSettings();
                offlineSettings.enabled = true;
                offlineSettings.locTime = 0L;
                offlineSettings.locAvailable = false;
                offlineSettings.locTimeout = 6;
                offlineSettings.locMinWifi = 8;
                offlineSettings.locMaxRetry = 10;
                offlineSettings.locNoWifiRetry = 5;
                offlineSettings.locMaxPerRound = 100;
                offlineSettings.locNoFreqDrop = false;
                offlineSettings.locUpdateQuota = 3;
                offlineSettings.sensorDecay = 0.95f;
                offlineSettings.sensorEffect = 100;
                offlineSettings.sensorRadius = 1000.0f;
                offlineSettings.cacheAge = 60;
                offlineSettings.wifiAge = 16;
                offlineSettings.logOnlyEnabled = false;
                offlineSettings.offlineRetryTime = 0;
                if (object != null) {
                    // Offline mode defaults to on when the key is missing, and the same value goes
                    // both into the settings and into AppPrefs, so the two agree.
                    boolean offlineEnabled = object.optBoolean("loe", true);
                    offlineSettings.enabled = offlineEnabled;
                    AppPrefs.setOfflineEnabled(offlineEnabled);
                    offlineSettings.locTime = object.optLong("loct", 0L);
                    offlineSettings.locAvailable = object.optBoolean("loca", false);
                    offlineSettings.locTimeout = object.optInt("lott", 6);
                    offlineSettings.locMinWifi = object.optInt("lomwn", 8);
                    try {
                        String locpl = object.optString("locpl", "");
                        if (!DeviceUtil.isEmpty(locpl)) {
                            locpl.split(",");
                        }
                    } catch (Exception e) {
                    }
                    offlineSettings.locMaxRetry = object.optInt("lomrt", 10);
                    offlineSettings.locNoWifiRetry = object.optInt("lomnwrt", 5);
                    offlineSettings.locMaxPerRound = object.optInt("lomnpr", 100);
                    offlineSettings.locNoFreqDrop = object.optBoolean("lonfd", false);
                    offlineSettings.locUpdateQuota = object.optInt("louq", 3);
                    // The fallback is the field itself, which still holds the default of 100 at
                    // this point.
                    offlineSettings.sensorEffect = object.optInt("sfe", offlineSettings.sensorEffect);
                    try {
                        // The value is read as a string and parsed. getString throws when the key
                        // is absent and parseFloat throws on non-numeric text; either way the
                        // catch keeps the 0.95f default. The sradius block below follows the same
                        // rule.
                        offlineSettings.sensorDecay = Float.parseFloat(object.getString("sdecay"));
                    } catch (Exception e) {
                    }
                    try {
                        offlineSettings.sensorRadius = Float.parseFloat(object.getString("sradius"));
                    } catch (Exception e) {
                    }
                    offlineSettings.cacheAge = object.optInt("cage", offlineSettings.cacheAge);
                    offlineSettings.wifiAge = object.optInt("wage", offlineSettings.wifiAge);
                    offlineSettings.logOnlyEnabled = object.optBoolean("logoe", false);
                    Endpoints.offlineUrl = object.optString("offline_url", Endpoints.offlineUrl);
                    offlineSettings.offlineRetryTime = object.optInt("odrt", offlineSettings.offlineRetryTime);
                    // These two keys are the ones resetOfflineSettings blanks, so a later reset
                    // removes what is written here.
                    KeyValueStore.putInt(offlineSettings.offlineRetryTime, "offline_randomtime_key");
                    KeyValueStore.putString("offline_peaktime_key", object.optString("opeaktime", ""));
                    Endpoints.offlineUrl = object.optString("offline_url", Endpoints.offlineUrl);
                } else {
                    // Without a remote object, the preference is forced on to match the settings
                    // default of enabled = true.
                    AppPrefs.setOfflineEnabled(true);
                }
                // The holder reference is replaced only after every field has been set, so the
                // holder never receives a half-filled object.
                OfflineSettingsHolder.settings = offlineSettings;
                return;
            default:
                // Unlike the offline branch, every tuning value here starts from its current
                // static value, so repeated loads with missing keys change nothing.
                JSONObject tuning = RemoteConfig.instance.getObject("nl", new JSONObject());
                if (tuning != null) {
                    // One catch covers the whole block. A failure partway leaves the fields
                    // updated before it changed and the later ones untouched, and the error is
                    // only logged.
                    try {
                        // Each value is clamped with min(max(v, low), high): for queryLimit, 80
                        // becomes 50, 0 becomes 1, and a missing key re-clamps the current value.
                        LocationTuning.queryLimit = Math.min(Math.max(tuning.optInt("clql", LocationTuning.queryLimit), 1), 50);
                        LocationTuning.groupDistance = Math.min(Math.max(tuning.optInt("clmgd", LocationTuning.groupDistance), 1), 100);
                        LocationTuning.groupTime = Math.min(Math.max(tuning.optLong("clmgt", LocationTuning.groupTime), 1L), 100L);
                        LocationTuning.groupMax = Math.min(Math.max(tuning.optInt("clmg", LocationTuning.groupMax), 1), 50);
                        // maxTime has a lower bound of 3600 rather than 1, so a configured 100
                        // becomes 3600 and 500000 becomes 259200.
                        LocationTuning.maxTime = Math.min(Math.max(tuning.optLong("clmt", LocationTuning.maxTime), 3600L), 259200L);
                        LocationTuning.wifiMax = Math.min(Math.max(tuning.optInt("clwmx", LocationTuning.wifiMax), 1), 200);
                        LocationTuning.cellMax = Math.min(Math.max(tuning.optInt("clcmx", LocationTuning.cellMax), 1), 50);
                        // Only an upper cap of 60 is applied before multiplying by 1000, so 30
                        // becomes 30000. When olinter is absent, the fallback is the current
                        // interval in seconds, so the interval stays as it is.
                        LocationTuning.interval = Math.min(tuning.optLong("olinter", LocationTuning.interval / 1000), 60L) * 1000;
                        LocationTuning.nProtocol = tuning.optBoolean("nprotocol", LocationTuning.nProtocol);
                        LocationTuning.ipv6 = tuning.optBoolean("ipv6", LocationTuning.ipv6);
                        ServerConfig.aosUrl = tuning.optString("aos", ServerConfig.aosUrl);
                        ServerConfig.apsUrl = tuning.optString("aps", ServerConfig.apsUrl);
                        String version = tuning.optString("ver", LocationTuning.version);
                        // This is a substring test on the literal, so "5.6" and "5.7" are
                        // accepted, while "5.8" leaves the version as it was.
                        if ("5.6,5.7".contains(version)) {
                            LocationTuning.version = version;
                        }
                        LocationTuning.sensor = tuning.optBoolean("sensor", LocationTuning.sensor);
                        // The fallback is the current value turned into text, so a missing key
                        // parses back to the same number. Non-numeric text throws into the catch
                        // and skips the cache, peak time and the three flags below.
                        LocationTuning.offDistance = Float.parseFloat(tuning.optString("offdist", String.valueOf(LocationTuning.offDistance)));
                        JSONObject cache = tuning.optJSONObject("cache");
                        // The cache section is written only when the key holds a JSON object;
                        // otherwise the stored cache is left alone.
                        if (cache != null) {
                            CacheStore.write(cache);
                        }
                        // Stores the peak-time text under its own key and assigns whatever
                        // putString returns to the static.
                        LocationTuning.peakTime = KeyValueStore.putString("nl_peaktime_key", tuning.optString("peaktime", ""));
                        LocationTuning.newStrategy = tuning.optBoolean("newStrategy", LocationTuning.newStrategy);
                        LocationTuning.llut = tuning.optBoolean("llut", LocationTuning.llut);
                        LocationTuning.semanticsOffline = tuning.optBoolean("semanticsOffline", LocationTuning.semanticsOffline);
                    } catch (Throwable e) {
                        Logger.error("CloudConfig", e);
                    }
                }
                return;
        }
    }
}
