// Stand-in for androidx.media3.datasource.DataSourceInputStream (media3 is served only as AARs).
package androidx.media3.datasource;

import java.io.IOException;
import java.io.InputStream;

/** Reads a data source as an input stream, opening it on the first read. */
public final class DataSourceInputStream extends InputStream {
    public final DataSource dataSource;
    public final DataSpec dataSpec;
    public boolean opened;
    private final byte[] single = new byte[1];

    public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
    }

    @Override
    public int read() throws IOException {
        return read(single, 0, 1) == -1 ? -1 : single[0] & 0xFF;
    }

    /** Opens the source on the first read. */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (!opened) {
            dataSource.open(dataSpec);
            opened = true;
        }
        return dataSource.read(buffer, offset, length);
    }
}
