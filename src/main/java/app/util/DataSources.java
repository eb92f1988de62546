package app.util;

import java.io.IOException;

import x0.h_2;

public final class DataSources {
    /** Closes the source, ignoring a failure to close. */
    public static void closeQuietly(h_2 dataSource) {
        try {
            if (dataSource != null) {
                dataSource.close();
            }
        } catch (IOException e) {
        }
    }
}
