package dispatch;

/** Where the SDK hands its statistics and data reports to the host app. */
public final class Metrics {
    private Metrics() {
    }

    /** The host's data-report listener. */
    public interface Sink {
        void onDataReport(String type, byte[] data);
    }

    /** The installed listener, or null when the host set none (then nothing is reported). */
    public static volatile Sink sink;

    /** The client api of the running engine (set once the engine is up). */
    public static volatile com.amap.api.col._3sl.B_2 api;

    /** The SDK's statistics. */
    public static final Metrics instance = new Metrics();

    /** How often each value was counted under each key ("key#value"). */
    public final java.util.Map<String, java.util.concurrent.atomic.AtomicInteger> counts =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Counts value under key and hands it to the host's sink as the text of value. */
    public void event(int value, String key) {
        count(value, key);
        Sink s = sink;
        if (s != null) {
            s.onDataReport(key, String.valueOf(value).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** Counts one occurrence of value under key (for example a failure cause). */
    public void count(int value, String key) {
        counts.computeIfAbsent(key + "#" + value, k -> new java.util.concurrent.atomic.AtomicInteger()).incrementAndGet();
    }
}
