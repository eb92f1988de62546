package s0;

/** Builds a format (Format.Builder): j codecs, m sample MIME type, r subsample offset, K cue replacement behaviour. */
public final class n {
    public String j;
    public String m;
    // Long.MAX_VALUE: sample times are not offset.
    public long r = Long.MAX_VALUE;
    public int K;
}
