package hls;

import source.LoaderCallback;

/** The player's callback of an HLS media period: prepared, and continue-loading requests. */
public interface PeriodCallback extends LoaderCallback {
    void onPrepared(HlsPeriod period);
}
