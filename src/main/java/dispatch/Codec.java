package dispatch;

import android.util.Base64;

/**
 * Turns an upload payload into its text form. The SDK's own cipher is not rebuilt: the text is the
 * payload's Base64, which the collection server stand-in reads back.
 */
public final class Codec {
    private Codec() {
    }

    /** Base64 of data without line breaks; "" for null or empty data. */
    public static String encode(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
