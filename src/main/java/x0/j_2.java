package x0;

import java.io.IOException;
import java.io.InputStream;

/** Reads a data source as an input stream (DataSourceInputStream): a the source, b its spec, d opened. */
public final class j_2 extends InputStream {
    public final h_2 a;
    public final k_2 b;
    public boolean d;
    private final byte[] single = new byte[1];

    public j_2(h_2 dataSource, k_2 dataSpec) {
        this.a = dataSource;
        this.b = dataSpec;
    }

    @Override
    public int read() throws IOException {
        return read(single, 0, 1) == -1 ? -1 : single[0] & 0xFF;
    }

    /** Opens the source on the first read. */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (!d) {
            a.y(b);
            d = true;
        }
        return a.read(buffer, offset, length);
    }
}
