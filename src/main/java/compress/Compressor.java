/*
 * Compresses a byte array with GZIP in memory, giving null for null input or an IOException.
 */
package compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/** GZIP for payloads; null or a failure gives null. */
public final class Compressor {
    private Compressor() {
    }

    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the GZIP trailer before out is read; an
        // exception while closing also yields null.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }
}
