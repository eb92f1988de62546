package util;

import java.io.Closeable;

/**
 * Closes without throwing.
 */
public final class Closeables {
    private Closeables() {
    }

    /** Closes c when it is not null; a failure to close is ignored. */
    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
