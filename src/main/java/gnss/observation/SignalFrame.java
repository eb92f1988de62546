package gnss.observation;

import java.util.concurrent.TimeUnit;

/**
 * Holds the satellite code, frequency and week or day time built for one measurement.
 */
public final class SignalFrame {

    public static final long dayNanos = TimeUnit.DAYS.toNanos(1L);
    public static final long weekNanos = TimeUnit.DAYS.toNanos(7L);

    // GLONASS各卫星的频道号表（频率 = 起始频率 + 频道号 * 562.5kHz）
    public static final int[] freqSlotOffsets = new int[] {1, -4,
            5, 6, 1, -4,
            5, 6, -2, -7,
            0, -1, -2, -7,
            0, -1, 4, -3,
            3, 2, 4, -3,
            3, 2 };

    /**
     * GPS系统 L1C
     */
    static final float l1frequency = 1.57542e9F;

    /**
     * BDS系统 B1I
     */
    static final float b1frequency = 1.561098e9F;

    /**
     * GLO系统 G1 起始频率
     */
    static final float g1startFreq = 1.602e9F;

    public float frequency;
    public String code;
    public long timeNanos;

    @SuppressWarnings("NumericOverflow")
    public static long floorMod(long x, long y) {
        long r = x / y;
        // if the signs are different and modulo not zero, round down
        if ((x ^ y) < 0 && (r * y != x)) {
            r--;
        }
        return x - r * y;
    }
}
