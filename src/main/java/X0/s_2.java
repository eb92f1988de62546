package X0;

/** The default cue handling; kind 0 is the one MediaSourceFactoryConfig shares. */
public final class s_2 implements o_2 {
    public final int kind;

    public s_2(int kind) {
        this.kind = kind;
    }
}
