// Stand-in for media3's ParsableByteArray (androidx.media3:media3-common, an AAR): a byte array
// read from a position up to a limit.
package androidx.media3.common.util;

import java.nio.charset.StandardCharsets;

public class ParsableByteArray {
    public byte[] data;
    public int position;
    public int limit;

    public ParsableByteArray(int limit, byte[] data) {
        this.data = data;
        this.limit = limit;
    }

    /** Reads a UTF-8 string up to a zero byte, which is passed over; null when no bytes are left. */
    public final String readNullTerminatedString() {
        if (position == limit) {
            return null;
        }
        int end = position;
        while (end < limit && data[end] != 0) {
            end++;
        }
        String text = new String(data, position, end - position, StandardCharsets.UTF_8);
        position = end < limit ? end + 1 : end;
        return text;
    }

    /** Reads a big-endian long. */
    public final long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[position++] & 0xFF);
        }
        return value;
    }
}
