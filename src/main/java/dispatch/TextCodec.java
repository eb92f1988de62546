package dispatch;

import android.util.Base64;

/** Text codings of the location SDK. */
public final class TextCodec {
    private TextCodec() {
    }

    /** Base64-decodes input with android.util.Base64 flags. */
    public static byte[] base64Decode(int flags, byte[] input) {
        return Base64.decode(input, flags);
    }
}
