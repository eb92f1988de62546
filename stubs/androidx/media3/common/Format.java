// Stand-in for media3's Format (androidx.media3.common, an AAR): the format of a track, and its builder.
package androidx.media3.common;

public class Format {
    public final String codecs;
    public final String sampleMimeType;
    public final long subsampleOffsetUs;
    public final int cueReplacementBehavior;

    public Format(Builder builder) {
        this.codecs = builder.codecs;
        this.sampleMimeType = builder.sampleMimeType;
        this.subsampleOffsetUs = builder.subsampleOffsetUs;
        this.cueReplacementBehavior = builder.cueReplacementBehavior;
    }

    /** A builder seeded with this format. */
    public final Builder buildUpon() {
        Builder builder = new Builder();
        builder.codecs = codecs;
        builder.sampleMimeType = sampleMimeType;
        builder.subsampleOffsetUs = subsampleOffsetUs;
        builder.cueReplacementBehavior = cueReplacementBehavior;
        return builder;
    }

    /** Builds a format. */
    public static final class Builder {
        public String codecs;
        public String sampleMimeType;
        // Long.MAX_VALUE: sample times are not offset.
        public long subsampleOffsetUs = Long.MAX_VALUE;
        public int cueReplacementBehavior;
    }
}
