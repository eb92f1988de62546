/*
 * Static helpers with no shared state. The two copy methods move data through a local 8192-byte
 * buffer: one copies until the input ends, the other copies an exact count. The other methods
 * close resources without surfacing checked errors, widen int arrays, and compare array prefixes.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import streams.ByteInput;
import streams.ByteOutput;

public abstract class StreamByteUtils {
    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored. Runtime exceptions from close propagate, and only checked
        // exceptions such as IOException are swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception unused) {
            }
        }
    }

    /**
     * For int[] input, returns a new long array. For long[] input, returns the same array
     * instance. For anything else, including null, returns null.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] ints = (int[]) serializable;
            long[] longs = new long[ints.length];
            for (int i = 0; i < ints.length; i++) {
                // Widening keeps the sign, so -1 stays -1 rather than becoming 4294967295.
                longs[i] = ints[i];
            }
            return longs;
        }
        if (serializable instanceof long[]) {
            return (long[]) serializable;
        }
        return null;
    }

    /**
     * Loops until read reports -1. Neither stream is closed or flushed here, so the caller remains
     * responsible for both.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return;
            } else {
                outputStream.write(buffer, 0, read);
            }
        }
    }

    /**
     * Copies exactly count bytes. A read that returns less than the requested chunk throws, even if
     * more data might follow. If count is zero or less, nothing is copied.
     */
    public static void copyBytes(ByteInput input, ByteOutput output, int count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int chunk = Math.min(count, 8192);
            int read = input.read(buffer, 0, chunk);
            if (read != chunk) {
                throw new IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.");
            }
            // Example: a count of 10000 copies one chunk of 8192 bytes, then one of 1808 bytes.
            count -= read;
            // The write comes after the length check, so a short read throws before that chunk is
            // written. Chunks copied earlier have already reached the output.
            output.write(buffer, 0, read);
        }
    }

    public static boolean hasPrefix(byte[] bytes, byte[] prefix) {
        // A null prefix returns false, while an empty prefix matches any array. A null bytes
        // argument with a non-null prefix throws NullPointerException.
        if (prefix == null || bytes.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (bytes[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
