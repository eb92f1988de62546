package app.settings;

/**
 * State of the network-location scheduler's handler; once stopped, no message reaches it.
 */
public final class BeaconConfig {
    public volatile boolean stopped;
}
