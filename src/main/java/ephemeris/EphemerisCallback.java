package ephemeris;

/**
 * Told when a downloaded ephemeris file is ready: its path and a description of it.
 */
public interface EphemerisCallback {
    void onEphemerisReady(String path, String info);
}
