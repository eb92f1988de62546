package record;

/**
 * Bytes waiting in the collection store's base and extended queues.
 */
public class TrafficStats {
    public long baseBytes;
    public long extBytes;
}
