package audio;

import com.amap.api.col._3sl.Q0_2;

/**
 * The MediaCodec audio renderer as its audio-sink listener sees it: the event dispatcher (b the
 * handler, null when nobody listens; c the AudioEventListener).
 */
public final class AudioRenderer {
    public final Q0_2 eventDispatcher;

    public AudioRenderer(Q0_2 eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}
