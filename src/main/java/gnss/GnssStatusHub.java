package gnss;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Fans the GNSS engine's status reports out to the registered listeners. enabled is true while the
 * GNSS status reports run (the location service sets it when it starts them).
 */
public final class GnssStatusHub {
    private GnssStatusHub() {
    }

    public static final CopyOnWriteArraySet<GnssStatusListener> listeners = new CopyOnWriteArraySet<>();
    public static volatile boolean enabled;

    /** Hands status to every listener whose mask has it. */
    public static void dispatch(int status) {
        for (GnssStatusListener listener : listeners) {
            if ((listener.statusMask() & status) != 0L) {
                listener.onGnssStatus(status);
            }
        }
    }
}
