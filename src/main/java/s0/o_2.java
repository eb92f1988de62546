package s0;

/** The format of a track (Format): k codecs, n sample MIME type; a() gives a builder seeded with it. */
public class o_2 {
    public final String k;
    public final String n;
    public final long subsampleOffsetUs;
    public final int cueReplacementBehavior;

    public o_2(s0.n builder) {
        this.k = builder.j;
        this.n = builder.m;
        this.subsampleOffsetUs = builder.r;
        this.cueReplacementBehavior = builder.K;
    }

    public final s0.n a() {
        s0.n builder = new s0.n();
        builder.j = k;
        builder.m = n;
        builder.r = subsampleOffsetUs;
        builder.K = cueReplacementBehavior;
        return builder;
    }
}
