package x0;

import java.io.IOException;

/** A data source failed (DataSourceException). */
public class i_2 extends IOException {
}
