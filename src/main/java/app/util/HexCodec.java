package app.util;

public abstract class HexCodec {
    public static byte[] decodeHex(String str) {
        // Odd length is rejected, since each byte takes two characters.
        if (str.length() % 2 != 0) {
            throw new IllegalArgumentException("Expected a string of even length");
        }
        byte[] bArr = new byte[str.length() / 2];
        for (int i = 0; i < bArr.length; i++) {
            int i2 = i * 2;
            // Accepts upper and lower case digits.
            int iDigit = Character.digit(str.charAt(i2), 16);
            int iDigit2 = Character.digit(str.charAt(i2 + 1), 16);
            if (iDigit == -1 || iDigit2 == -1) {
                throw new IllegalArgumentException("input is not hexadecimal");
            }
            // The high nibble comes first, e.g. "1f" gives 1*16 + 15 = 31.
            bArr[i] = (byte) ((iDigit2 * 1) + (iDigit * 16));
        }
        return bArr;
    }

    public static String encodeHex(byte[] bArr) {
        StringBuilder sb = new StringBuilder(bArr.length * 2);
        for (byte b2 : bArr) {
            // The mask maps negative bytes to 0..255, e.g. -1 becomes 255 and is written "ff".
            // Output is lowercase.
            int i = b2 & 255;
            sb.append("0123456789abcdef".charAt(i / 16));
            sb.append("0123456789abcdef".charAt(i % 16));
        }
        return sb.toString();
    }
}
