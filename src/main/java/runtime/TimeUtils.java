package runtime;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Timing helpers of the upload scheduler.
 */
public final class TimeUtils {
    /** How long after a send the store counts as just sent. */
    public static final long SEND_GAP_MS = 10000L;

    private TimeUtils() {
    }

    /** True while last (a send time, 0 for none) lies less than SEND_GAP_MS before now. */
    public static boolean isDue(long now, long last) {
        return last > 0 && now >= last && now - last < SEND_GAP_MS;
    }

    /** A random delay in [0, bound) ms; 0 for a bound of 0 or less. */
    public static long jitter(long bound) {
        return bound <= 0 ? 0L : ThreadLocalRandom.current().nextLong(bound);
    }
}
