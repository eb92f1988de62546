/*
 * Rounds a double to the nearest int through Kotlin's roundToInt, which throws on NaN.
 */
package dispatch;

import kotlin.math.MathKt;

public final class RoundingUtils {
    private RoundingUtils() {
    }

    public static int round(double value) {
        return MathKt.roundToInt(value);
    }
}
