package parsing;

import android.net.Uri;

import java.io.IOException;

/** Parses a loaded resource (media3 ParsingLoadable.Parser) from the stream over its data source. */
public interface Parser {
    Object parse(Uri uri, androidx.media3.datasource.DataSourceInputStream inputStream) throws IOException;
}
