// Stand-in for androidx.media3.common.util.ParsableBitArray (media3 is served only as AARs).
package androidx.media3.common.util;

/** Reads a byte array bit by bit, most significant bit first. */
public final class ParsableBitArray {
    public final byte[] data;
    public final int limit;
    public int byteOffset;
    public int bitOffset;

    public ParsableBitArray(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /** Reads n bits, up to 32, as an int. */
    public int readBits(int n) {
        int value = 0;
        for (int k = 0; k < n; k++) {
            value = (value << 1) | ((data[byteOffset] >> (7 - bitOffset)) & 1);
            skipBits(1);
        }
        return value;
    }

    /** Skips n bits. */
    public void skipBits(int n) {
        setPosition(byteOffset * 8 + bitOffset + n);
    }

    /** Moves to a bit position. */
    public void setPosition(int position) {
        byteOffset = position / 8;
        bitOffset = position % 8;
    }

    /** The byte position; the reader stands on a byte boundary. */
    public int getBytePosition() {
        return byteOffset;
    }

    /** Skips n whole bytes. */
    public void skipBytes(int n) {
        byteOffset += n;
    }

    /** Reads length whole bytes into buffer from offset. */
    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, byteOffset, buffer, offset, length);
        byteOffset += length;
    }
}
