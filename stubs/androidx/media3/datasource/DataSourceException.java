// Stand-in for androidx.media3.datasource.DataSourceException (media3 is served only as AARs).
package androidx.media3.datasource;

import java.io.IOException;

/** A data source failed. */
public class DataSourceException extends IOException {
}
