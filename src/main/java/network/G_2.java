package network;

import kotlin.ranges.RangesKt;

/** Number helpers. */
public class G_2 {
    /** value clamped to [min, max]. */
    public static long k(long value, long min, long max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
