package media.hls;

/** The default cue handling; kind 0 is the one MediaSourceFactoryConfig shares. */
public final class DefaultCueEncoder implements CueEncoder {
    public final int kind;

    public DefaultCueEncoder(int kind) {
        this.kind = kind;
    }
}
