package Q0;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;

import java.io.IOException;

import s0.o_2;

/**
 * A piece of media to load (Chunk, loadable): f() loads it from i, the source, at b, the spec; q()
 * cancels. The other constructor arguments describe the chunk; nothing reads them.
 */
public abstract class f {
    public final DataSpec b;
    public final DataSource i;

    public f(DataSource dataSource, DataSpec dataSpec, int type, o_2 trackFormat, int trackSelectionReason, Object trackSelectionData, long startTimeUs, long endTimeUs) {
        this.i = dataSource;
        this.b = dataSpec;
    }

    public abstract void f() throws IOException;

    public abstract void q();
}
