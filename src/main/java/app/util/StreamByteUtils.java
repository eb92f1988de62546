package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import streams.ByteInput;
import streams.ByteOutput;

public abstract class StreamByteUtils {
    /**
     * A null argument is ignored. Checked exceptions from close are swallowed, but
     * RuntimeExceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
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
     * An int[] is widened into a new long[]. A long[] is returned as the same instance. Any other
     * type, or null, yields null.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] iArr = (int[]) serializable;
            long[] jArr = new long[iArr.length];
            for (int i = 0; i < iArr.length; i++) {
                jArr[i] = iArr[i];
            }
            return jArr;
        }
        if (serializable instanceof long[]) {
            return (long[]) serializable;
        }
        return null;
    }

    /**
     * Copies until end of stream in 8192-byte chunks. Neither stream is flushed or closed here.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] bArr = new byte[8192];
        while (true) {
            int read = inputStream.read(bArr);
            if (read == -1) {
                return;
            } else {
                outputStream.write(bArr, 0, read);
            }
        }
    }

    /**
     * Copies exactly i bytes. A read that returns less than the requested chunk throws, even if
     * more data might follow. If i is zero or less, nothing is copied.
     */
    public static void copyBytes(ByteInput input, ByteOutput output, int i) throws IOException {
        byte[] bArr = new byte[8192];
        while (i > 0) {
            int min2 = Math.min(i, 8192);
            int i3 = input.read(bArr, 0, min2);
            if (i3 != min2) {
                throw new IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.");
            }
            i -= i3;
            output.write(bArr, 0, i3);
        }
    }

    /**
     * A null prefix gives false, and an empty prefix gives true. The first array must be at least
     * as long as the prefix.
     */
    public static boolean hasPrefix(byte[] bArr, byte[] bArr2) {
        if (bArr2 == null || bArr.length < bArr2.length) {
            return false;
        }
        for (int i = 0; i < bArr2.length; i++) {
            if (bArr[i] != bArr2[i]) {
                return false;
            }
        }
        return true;
    }
}
