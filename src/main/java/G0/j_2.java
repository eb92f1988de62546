package G0;

/** A segment of an HLS media playlist (SegmentBase): c its duration, e its start within the playlist, in µs. */
public class j_2 {
    public final String url;
    public final long c;
    public final long e;

    public j_2(String url, long durationUs, long relativeStartTimeUs) {
        this.url = url;
        this.c = durationUs;
        this.e = relativeStartTimeUs;
    }
}
