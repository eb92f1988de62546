// Stand-in for androidx.media3.datasource.DataSource (media3 is served only as AARs).
package androidx.media3.datasource;

import android.net.Uri;

import common.ParserException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/** A source of media bytes: open opens a data spec, read reads (-1 at the end). */
public interface DataSource {
    void addTransferListener(TransferListener listener);

    long open(DataSpec dataSpec) throws UnsupportedEncodingException, ParserException, DataSourceException;

    int read(byte[] buffer, int offset, int length) throws DataSourceException;

    Map getResponseHeaders();

    Uri getUri();

    void close() throws IOException;
}
