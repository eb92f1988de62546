package codec;

/**
 * Encodes a collection payload for the server under the environment key. The server's cipher is
 * not rebuilt here: the bytes pass unchanged (a copy), which the loopback collection stand-in reads.
 */
public final class PayloadCodec {
    private PayloadCodec() {
    }

    public static byte[] encode(String key, byte[] data) {
        return data == null ? null : data.clone();
    }
}
