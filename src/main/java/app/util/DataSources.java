package app.util;

import java.io.IOException;

import androidx.media3.datasource.DataSource;

public final class DataSources {
    /** Closes the source, ignoring a failure to close. */
    public static void closeQuietly(DataSource dataSource) {
        try {
            if (dataSource != null) {
                dataSource.close();
            }
        } catch (IOException e) {
        }
    }
}
