package ageconfig;

import ages.AgeMonitor;
import ages.AgeTracker;

import app.remote.Task;

import cloud.CloudConfig;

import org.json.JSONObject;

/**
 * Applies the cloud config's "age" block to the scan-age trackers: cellage and wifiage are the
 * largest fresh ages (ms); without the block they go back to the default.
 */
public final class AgeConfigListener extends Task {
    public static final long DEFAULT_MAX_AGE = 30000L;

    public final AgeMonitor monitor;

    public AgeConfigListener(AgeMonitor monitor) {
        super("age");
        this.monitor = monitor;
    }

    @Override
    public void loadConfig() {
        JSONObject block = CloudConfig.INSTANCE.getJsonObject("age", new JSONObject());
        if (block == null) {
            return;
        }
        ((AgeTracker) monitor.cellTracker).maxAge = block.optLong("cellage", DEFAULT_MAX_AGE);
        ((AgeTracker) monitor.wifiTracker).maxAge = block.optLong("wifiage", DEFAULT_MAX_AGE);
    }

    @Override
    public void resetOfflineSettings() {
        ((AgeTracker) monitor.cellTracker).maxAge = DEFAULT_MAX_AGE;
        ((AgeTracker) monitor.wifiTracker).maxAge = DEFAULT_MAX_AGE;
    }
}
