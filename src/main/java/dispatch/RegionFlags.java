package dispatch;

/** Region flags of the engine; overseas is set once a client says it runs overseas. */
public final class RegionFlags {
    private RegionFlags() {
    }

    public static volatile boolean overseas;
}
