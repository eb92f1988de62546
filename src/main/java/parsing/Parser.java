package parsing;

import android.net.Uri;

import java.io.IOException;

/** Parses a loaded resource (media3 ParsingLoadable.Parser) from the stream over its data source. */
public interface Parser {
    Object parse(Uri uri, x0.j_2 inputStream) throws IOException;
}
