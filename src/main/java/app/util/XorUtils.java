package app.util;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public abstract class XorUtils {
    public static byte[] concatenate(byte[]... bArr) throws GeneralSecurityException {
        int i = 0;
        for (byte[] bArr2 : bArr) {
            // Checked before adding, so the int total cannot wrap. For example, a total of
            // MAX_VALUE - 3 plus a 4-byte array throws.
            if (i > Integer.MAX_VALUE - bArr2.length) {
                throw new GeneralSecurityException("exceeded size limit");
            }
            i += bArr2.length;
        }
        byte[] bArr3 = new byte[i];
        int length = 0;
        // The second pass places each array right after the previous one, keeping argument order.
        for (byte[] bArr4 : bArr) {
            System.arraycopy(bArr4, 0, bArr3, length, bArr4.length);
            length += bArr4.length;
        }
        return bArr3;
    }

    /**
     * Writes len bytes of src1 XOR src2 into the first buffer. All three positions advance by len.
     */
    public static final void xorBuffers(ByteBuffer byteBuffer, ByteBuffer byteBuffer2, ByteBuffer byteBuffer3, int i) {
        // Checks remaining() in each buffer first, so nothing is written when any buffer is too
        // short.
        if (i < 0 || byteBuffer2.remaining() < i || byteBuffer3.remaining() < i || byteBuffer.remaining() < i) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        for (int i2 = 0; i2 < i; i2++) {
            byteBuffer.put((byte) (byteBuffer2.get() ^ byteBuffer3.get()));
        }
    }

    public static final byte[] xorRange(byte[] bArr, int i, byte[] bArr2, int i3, int i4) {
        // Written as subtraction so that offset + length cannot overflow int.
        if (i4 < 0 || bArr.length - i4 < i || bArr2.length - i4 < i3) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        byte[] bArr3 = new byte[i4];
        for (int i5 = 0; i5 < i4; i5++) {
            bArr3[i5] = (byte) (bArr[i5 + i] ^ bArr2[i5 + i3]);
        }
        return bArr3;
    }

    /**
     * Lengths must be equal. Empty arrays give an empty result.
     */
    public static final byte[] xorArrays(byte[] bArr, byte[] bArr2) {
        if (bArr.length != bArr2.length) {
            throw new IllegalArgumentException("The lengths of x and y should match.");
        }
        return xorRange(bArr, 0, bArr2, 0, bArr.length);
    }
}
