/*
 * Clamps an int into [minimum, maximum] through Kotlin's coerceIn, which throws when minimum
 * exceeds maximum.
 */
package dispatch;

import kotlin.ranges.RangesKt;

public class Ranges {
    public static int clamp(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
