/*
 * Byte helpers for joining arrays and XOR-ing them byte by byte, over arrays or over ByteBuffers.
 * Each method checks lengths and bounds before touching any data, so invalid sizes throw before
 * any partial output is produced.
 */
package app.util;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public abstract class XorUtils {
    public static byte[] concatenate(byte[]... arrays) throws GeneralSecurityException {
        int total = 0;
        for (byte[] array : arrays) {
            // Comparing against MAX_VALUE minus the next length avoids the int overflow that
            // adding first would cause. For example, two arrays of 2^30 bytes throw, since 2^30
            // exceeds MAX_VALUE - 2^30 = 2^30 - 1.
            if (total > Integer.MAX_VALUE - array.length) {
                throw new GeneralSecurityException("exceeded size limit");
            }
            total += array.length;
        }
        // The total is fixed before allocation, so the copy loop below fills the result exactly
        // with no gaps.
        byte[] result = new byte[total];
        int offset = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Reads len bytes from each source and writes len bytes to output, advancing all three
     * positions by len. Bytes past len are left untouched.
     */
    public static final void xorBuffers(ByteBuffer output, ByteBuffer src1, ByteBuffer src2, int len) {
        // Every buffer's remaining() is checked before the loop, so a failed check leaves all
        // positions unchanged.
        if (len < 0 || src1.remaining() < len || src2.remaining() < len || output.remaining() < len) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        for (int k = 0; k < len; k++) {
            output.put((byte) (src1.get() ^ src2.get()));
        }
    }

    public static final byte[] xorRange(byte[] x, int xOffset, byte[] y, int yOffset, int length) {
        // Subtracting length from the array length, rather than adding it to the offset, avoids
        // int overflow. For example, with x.length 8 and length 4, xOffset may be at most 4.
        if (length < 0 || x.length - length < xOffset || y.length - length < yOffset) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        byte[] result = new byte[length];
        for (int k = 0; k < length; k++) {
            result[k] = (byte) (x[k + xOffset] ^ y[k + yOffset]);
        }
        return result;
    }

    public static final byte[] xorArrays(byte[] x, byte[] y) {
        if (x.length != y.length) {
            throw new IllegalArgumentException("The lengths of x and y should match.");
        }
        // Requires equal lengths and returns a new array. For example, {0x0F} XOR {0xFF} gives
        // {0xF0}.
        return xorRange(x, 0, y, 0, x.length);
    }
}
