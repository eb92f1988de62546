package state;

/**
 * The Wi-Fi side of one offline locate (kind 5): the cached access points by id, and their BSSIDs
 * and values as text for the debug report.
 */
public final class LocateState {
    public final int kind;
    /** Access points kept from the scan. */
    public int count;
    /** HashMap of id to LocationStats. */
    public Object stats;
    /** Cached access points trusted for positioning. */
    public int activeCount;
    /** StringBuilders of BSSIDs and of "lat,lng,accuracy,rssi" values. */
    public Object keyBuilder;
    public Object valueBuilder;

    public LocateState(byte unused, int kind) {
        this.kind = kind;
    }
}
