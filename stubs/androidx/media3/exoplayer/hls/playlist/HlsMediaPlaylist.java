// Stand-in for androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist (media3 is served only as
// AARs): the segments of a playlist and their parts.
package androidx.media3.exoplayer.hls.playlist;

public class HlsMediaPlaylist {
    /** A segment of an HLS media playlist: its duration and its start within the playlist, in µs. */
    public static class SegmentBase {
        public final String url;
        public final long durationUs;
        public final long relativeStartTimeUs;

        public SegmentBase(String url, long durationUs, long relativeStartTimeUs) {
            this.url = url;
            this.durationUs = durationUs;
            this.relativeStartTimeUs = relativeStartTimeUs;
        }
    }

    /** A part of a segment; isIndependent tells whether it can be played on its own. */
    public static final class Part extends SegmentBase {
        public final boolean isIndependent;

        public Part(String url, long durationUs, long relativeStartTimeUs, boolean isIndependent) {
            super(url, durationUs, relativeStartTimeUs);
            this.isIndependent = isIndependent;
        }
    }
}
