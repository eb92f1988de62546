package app.startup;

import app.cloudconfig.ProviderCallback;
import app.iod2.DeviceUtil;

/**
 * The engine's main-location callback owner (ProviderCallback kind 3): it records the main fix and
 * hands every callback on to the client's listener.
 */
public final class StartupTracker {
    public final ProviderCallback listener;

    public StartupTracker(ProviderCallback listener) {
        this.listener = listener;
    }

    /** The log text of a fix the tracker received. */
    public static String describe(StartupTracker tracker, com.amap.location.support.bean.location.AmapLocation location) {
        return DeviceUtil.formatLocation(location) + (tracker.listener == null ? ",no listener" : "");
    }
}
