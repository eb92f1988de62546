package trace;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Trace points of the engine: the last time and the count of each named mark. */
public final class Tracer {
    public static final Tracer INSTANCE = new Tracer();
    /** The same tracer under the name the network session reads. */
    public static final Tracer instance = INSTANCE;

    private final ConcurrentHashMap<String, Long> lastTimes = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    private Tracer() {
    }

    public void mark(String point) {
        lastTimes.put(point, System.currentTimeMillis());
        counts.computeIfAbsent(point, k -> new AtomicInteger()).incrementAndGet();
    }

    /** Same as mark. */
    public void log(String point) {
        mark(point);
    }

    public int count(String point) {
        AtomicInteger n = counts.get(point);
        return n == null ? 0 : n.get();
    }

    /** The time of the last mark, 0 when never marked. */
    public long lastTime(String point) {
        Long t = lastTimes.get(point);
        return t == null ? 0L : t;
    }
}
