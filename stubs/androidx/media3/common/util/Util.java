// Stand-in for media3's Util (androidx.media3:media3-common, an AAR): the called helpers.
package androidx.media3.common.util;

import kotlin.ranges.RangesKt;

public class Util {
    /** The empty array a reader starts with. */
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /** value clamped to [min, max]. */
    public static long constrainValue(long value, long min, long max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
