package hls;

import app.bridge.MultiTypeDelegate;

import source.ClientEntry;
import source.SequenceableLoader;

/**
 * Loads one HLS rendition (media3 HlsSampleStreamWrapper): once its track groups are known it is
 * prepared and tells the period's callback; it asks the callback before loading further.
 */
public final class SampleStreamWrapper implements SequenceableLoader {
    public final MultiTypeDelegate callback;
    public boolean prepared;
    public ClientEntry trackGroups;

    public SampleStreamWrapper(MultiTypeDelegate callback) {
        this.callback = callback;
    }

    /** Takes the rendition's track groups and reports the wrapper prepared. */
    public void onTracksBuilt(ClientEntry groups) {
        this.trackGroups = groups;
        this.prepared = true;
        callback.releaseCounter();
    }

    /** Asks the callback whether to continue loading. */
    public void requestContinueLoading() {
        callback.onContinueLoadingRequested(this);
    }

    public void assertPrepared() {
        if (!prepared || trackGroups == null) {
            throw new IllegalStateException("wrapper not prepared");
        }
    }
}
