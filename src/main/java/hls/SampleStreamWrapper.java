package hls;

import source.ClientEntry;
import source.SequenceableLoader;

/**
 * Loads one HLS rendition (media3 HlsSampleStreamWrapper): prepared once its track groups are known.
 */
public final class SampleStreamWrapper implements SequenceableLoader {
    public boolean prepared;
    public ClientEntry trackGroups;

    public void assertPrepared() {
        if (!prepared || trackGroups == null) {
            throw new IllegalStateException("wrapper not prepared");
        }
    }
}
