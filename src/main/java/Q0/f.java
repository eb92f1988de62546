package Q0;

import java.io.IOException;

import androidx.media3.common.Format;

import x0.h_2;
import x0.k_2;

/**
 * A piece of media to load (Chunk, loadable): f() loads it from i, the source, at b, the spec; q()
 * cancels. The other constructor arguments describe the chunk; nothing reads them.
 */
public abstract class f {
    public final k_2 b;
    public final h_2 i;

    public f(h_2 dataSource, k_2 dataSpec, int type, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long startTimeUs, long endTimeUs) {
        this.i = dataSource;
        this.b = dataSpec;
    }

    public abstract void f() throws IOException;

    public abstract void q();
}
