/*
 * Hashes a long as Long.hashCode does, XORing its upper and lower 32 bits.
 */
package dispatch;

public final class HashUtil {
    public static int hashLong(long value) {
        return Long.hashCode(value);
    }
}
