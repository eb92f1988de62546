package X0;

/** Reads a byte array bit by bit, most significant bit first (ParsableBitArray). */
public final class K_2 {
    public final byte[] data;
    public final int limit;
    public int byteOffset;
    public int bitOffset;

    public K_2(int limit, byte[] data) {
        this.limit = limit;
        this.data = data;
    }

    /** Reads n bits, up to 32, as an int. */
    public int i(int n) {
        int value = 0;
        for (int k = 0; k < n; k++) {
            value = (value << 1) | ((data[byteOffset] >> (7 - bitOffset)) & 1);
            t(1);
        }
        return value;
    }

    /** Skips n bits. */
    public void t(int n) {
        q(byteOffset * 8 + bitOffset + n);
    }

    /** Moves to a bit position. */
    public void q(int position) {
        byteOffset = position / 8;
        bitOffset = position % 8;
    }

    /** The byte position; the reader stands on a byte boundary. */
    public int f() {
        return byteOffset;
    }

    /** Skips n whole bytes. */
    public void u(int n) {
        byteOffset += n;
    }

    /** Reads length whole bytes into the start of buffer. */
    public void l(int length, byte[] buffer) {
        System.arraycopy(data, byteOffset, buffer, 0, length);
        byteOffset += length;
    }
}
