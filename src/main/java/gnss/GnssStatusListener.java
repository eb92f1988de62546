package gnss;

/**
 * A listener of the GNSS engine's status reports, registered in GnssStatusHub.listeners.
 */
public interface GnssStatusListener {
    void onGnssStatus(int status);

    /** The status values (as bit flags) the listener wants. */
    long statusMask();
}
