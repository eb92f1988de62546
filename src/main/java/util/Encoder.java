package util;

/**
 * The encoder the engine stores ids under. The SDK's own scrambling is not rebuilt: the plainest
 * encoding, the text itself, is stored.
 */
public final class Encoder {
    private Encoder() {
    }

    public static String encode(String text) {
        return text;
    }
}
