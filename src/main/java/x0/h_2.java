package x0;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import common.ParserException;

/** A source of media bytes (DataSource): y opens a data spec, read reads (-1 at the end), z is the uri, u the headers. */
public interface h_2 {
    void f(z_2 listener);

    long y(k_2 dataSpec) throws UnsupportedEncodingException, ParserException, i_2;

    int read(byte[] buffer, int offset, int length) throws i_2;

    Map u();

    Uri z();

    void close() throws a_2, d_2, p_2, s_2, w_2;
}
