package player.util;

/** The renderers' name for the byte reader, with the calls they make on it. */
public class ByteReader extends androidx.media3.common.util.ParsableByteArray {
    public ByteReader() {
        super(0, androidx.media3.common.util.Util.EMPTY_BYTE_ARRAY);
    }

    public final void reset(int limit, byte[] data) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int readIntLe() {
        int value = (data[position] & 0xFF) | (data[position + 1] & 0xFF) << 8 | (data[position + 2] & 0xFF) << 16 | (data[position + 3] & 0xFF) << 24;
        position += 4;
        return value;
    }
}
