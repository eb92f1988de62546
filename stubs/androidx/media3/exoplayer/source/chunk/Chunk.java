// Stand-in for androidx.media3.exoplayer.source.chunk.Chunk (media3 is served only as AARs).
package androidx.media3.exoplayer.source.chunk;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;

import java.io.IOException;

import androidx.media3.common.Format;

/**
 * A piece of media to load: load() loads it from dataSource at dataSpec; cancelLoad() cancels. The
 * other constructor arguments describe the chunk; nothing reads them.
 */
public abstract class Chunk {
    public final DataSpec dataSpec;
    public final DataSource dataSource;

    public Chunk(DataSource dataSource, DataSpec dataSpec, int type, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long startTimeUs, long endTimeUs) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
    }

    public abstract void load() throws IOException;

    public abstract void cancelLoad();
}
