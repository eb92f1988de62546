/*
 * Converts between byte arrays and hexadecimal text at two characters per byte. Decoding accepts
 * either letter case, and encoding always writes lower case.
 */
package app.util;

public abstract class HexCodec {
    public static byte[] decodeHex(String hex) {
        // Rejecting odd lengths up front means every loop step can read a complete pair. An empty
        // string yields an empty array.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Expected a string of even length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int charIndex = i * 2;
            int high = Character.digit(hex.charAt(charIndex), 16);
            int low = Character.digit(hex.charAt(charIndex + 1), 16);
            // Character.digit returns -1 for any character that is not a base-16 digit, such as
            // 'g'.
            if (high == -1 || low == -1) {
                throw new IllegalArgumentException("input is not hexadecimal");
            }
            // Example: "3f" gives high 3 and low 15, so 3*16 + 15 = 63.
            bytes[i] = (byte) (low + (high * 16));
        }
        return bytes;
    }

    public static String encodeHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask turns a negative byte into its unsigned value. For example, -1 becomes 255,
            // which encodes as "ff".
            int unsigned = b & 255;
            sb.append("0123456789abcdef".charAt(unsigned / 16));
            sb.append("0123456789abcdef".charAt(unsigned % 16));
        }
        return sb.toString();
    }
}
