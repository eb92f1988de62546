package dispatch;

/**
 * The SDK build's mode, set by the engine start: 1 collects passively (no GPS collection), 2 keeps
 * GPS points in the network-location track history.
 */
public final class BuildFlags {
    private BuildFlags() {
    }

    public static volatile int mode;

    /** Same as mode (the GNSS guard's name). */
    public static int getMode() {
        return mode;
    }
}
