/*
 * Unit tests for three static byte helpers: hex encoding, XOR over arrays, ranges and buffers, and
 * stream copying with small array checks. Each test pairs a working round trip with inputs that
 * must be rejected or swallowed.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteUtilsTest {
    @Test
    public void hexRoundTrip() {
        byte[] bytes = {0, 31, -1, 127};
        // Each byte becomes two lowercase digits: 31 gives "1f" and -1 gives "ff".
        assertEquals("001fff7f", HexCodec.encodeHex(bytes));
        // Decoding accepts upper, lower and mixed case.
        assertArrayEquals(bytes, HexCodec.decodeHex("001FfF7f"));
        // An odd length such as three digits, or a non-hex digit, is rejected.
        assertThrows(IllegalArgumentException.class, () -> HexCodec.decodeHex("abc"));
        assertThrows(IllegalArgumentException.class, () -> HexCodec.decodeHex("0g"));
    }

    @Test
    public void xorRoundTripAndConcatenate() throws Exception {
        byte[] a = {1, 2, 3};
        byte[] key = {7, 9, 11};
        byte[] x = XorUtils.xorArrays(a, key);
        // XOR with the same key twice gives back the original bytes.
        assertArrayEquals(a, XorUtils.xorArrays(x, key));
        // xorRange(a, 1, key, 0, 2) XORs a[1..2] with key[0..1]: 2^7 = 5 and 3^9 = 10.
        assertArrayEquals(new byte[] {2 ^ 7, 3 ^ 9}, XorUtils.xorRange(a, 1, key, 0, 2));
        ByteBuffer out = ByteBuffer.allocate(3);
        XorUtils.xorBuffers(out, ByteBuffer.wrap(x), ByteBuffer.wrap(key), 3);
        assertArrayEquals(a, out.array());
        assertArrayEquals(new byte[] {1, 2, 3, 7, 9, 11}, XorUtils.concatenate(a, key));
        // Arrays of unequal length, a range ending past a's end (start 2 plus 2 > 3), and an
        // output buffer of 1 for 2 bytes are all rejected.
        assertThrows(IllegalArgumentException.class, () -> XorUtils.xorArrays(a, new byte[2]));
        assertThrows(IllegalArgumentException.class, () -> XorUtils.xorRange(a, 2, key, 0, 2));
        assertThrows(IllegalArgumentException.class, () -> XorUtils.xorBuffers(ByteBuffer.allocate(1), ByteBuffer.wrap(a), ByteBuffer.wrap(key), 2));
    }

    @Test
    public void streamCopyAndByteHelpers() throws IOException {
        byte[] data = new byte[20000];
        // Byte values repeat every 256, so a chunk copied to the wrong place would show up in the
        // comparison.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamByteUtils.copyStream(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());
        ByteArrayOutputStream part = new ByteArrayOutputStream();
        // Only the first 10000 of the 20000 bytes are copied.
        StreamByteUtils.copyBytes(new ByteArrayInputStream(data)::read, part::write, 10000);
        assertArrayEquals(Arrays.copyOf(data, 10000), part.toByteArray());
        // Asking for 4 bytes from a 3-byte source throws IOException instead of returning short.
        assertThrows(IOException.class, () -> StreamByteUtils.copyBytes(new ByteArrayInputStream(new byte[3])::read, part::write, 4));

        assertTrue(StreamByteUtils.hasPrefix(data, new byte[] {0, 1, 2}));
        assertFalse(StreamByteUtils.hasPrefix(data, new byte[] {1}));
        // A null prefix never matches.
        assertFalse(StreamByteUtils.hasPrefix(new byte[1], null));
        assertArrayEquals(new long[] {1, -2}, StreamByteUtils.toLongArray(new int[] {1, -2}));
        // Any argument that is not an int array gives null.
        assertNull(StreamByteUtils.toLongArray("x"));
        // An IOException from close is swallowed, but the IllegalStateException below propagates.
        StreamByteUtils.closeQuietly(() -> {
            throw new IOException("swallowed");
        });
        assertThrows(IllegalStateException.class, () -> StreamByteUtils.closeQuietly(() -> {
            throw new IllegalStateException();
        }));
    }
}
