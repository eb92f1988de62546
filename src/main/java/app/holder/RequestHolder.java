package app.holder;

/**
 * A request owner's worker (a com.amap.api.col._3sl.Q0_2 handler wrapper): a connectivity change
 * sends it message 11.
 */
public final class RequestHolder {
    public Object worker;
}
