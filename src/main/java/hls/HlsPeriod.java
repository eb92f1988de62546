package hls;

import source.ClientEntry;
import source.SequenceableLoader;

/**
 * An HLS media period (media3 HlsMediaPeriod): one sample stream wrapper per rendition; the period
 * is prepared, with all their track groups, once every wrapper has prepared.
 */
public final class HlsPeriod implements SequenceableLoader {
    public final PeriodCallback callback;
    public final SampleStreamWrapper[] wrappers;
    public int pendingPrepareCount;
    public ClientEntry trackGroups;

    public HlsPeriod(PeriodCallback callback, int wrapperCount) {
        this.callback = callback;
        this.wrappers = new SampleStreamWrapper[wrapperCount];
        for (int i = 0; i < wrapperCount; i++) {
            wrappers[i] = new SampleStreamWrapper();
        }
        this.pendingPrepareCount = wrapperCount;
    }
}
