package app.report;

/**
 * One GNSS guard check: the guard code (type, -1 when stale), the GNSS error (0 none, 1 the code
 * tells it, negative a cause), the satellite state 0-6 and the auth and device bit sums.
 */
public final class GuardResult {
    public int type;
    public int gnssError;
    public int satellites;
    public int auth;
    public int dev;
}
