package player.util;

/** The renderers' name for the byte reader, with the calls they make on it. */
public class ByteReader extends network.r_2 {
    public ByteReader() {
        super(0, d);
    }

    public final void reset(int limit, byte[] data) {
        this.a = data;
        this.c = limit;
        this.b = 0;
    }

    public final void setPosition(int position) {
        this.b = position;
    }

    public final int readIntLe() {
        int value = (a[b] & 0xFF) | (a[b + 1] & 0xFF) << 8 | (a[b + 2] & 0xFF) << 16 | (a[b + 3] & 0xFF) << 24;
        b += 4;
        return value;
    }
}
