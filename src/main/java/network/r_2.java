package network;

import java.nio.charset.StandardCharsets;

/** A byte array read from a position up to a limit (ParsableByteArray): a data, b position, c limit. */
public class r_2 {
    /** The empty array a reader starts with. */
    public static final byte[] d = new byte[0];
    public byte[] a;
    public int b;
    public int c;

    public r_2(int limit, byte[] data) {
        this.a = data;
        this.c = limit;
    }

    /** Reads a UTF-8 string up to a zero byte, which is passed over; null when no bytes are left. */
    public final String u() {
        if (b == c) {
            return null;
        }
        int end = b;
        while (end < c && a[end] != 0) {
            end++;
        }
        String text = new String(a, b, end - b, StandardCharsets.UTF_8);
        b = end < c ? end + 1 : end;
        return text;
    }

    /** Reads a big-endian long. */
    public final long t() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (a[b++] & 0xFF);
        }
        return value;
    }
}
