package config;

/** Offline-location switches the engine hands to OfflineLocator. */
public final class LocationSettings {
    /** Report each offline locate's debug line as event 100524. */
    public boolean debug;
    /** The worst accuracy, in metres, of a fix trusted to correct the offline cache. */
    public int maxAccuracy = 100;

    public boolean isDebugEnabled() {
        return debug;
    }

    public int getMaxCount() {
        return maxAccuracy;
    }
}
