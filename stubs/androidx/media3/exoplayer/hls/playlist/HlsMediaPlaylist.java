// Stand-in for media3's HlsMediaPlaylist (androidx.media3:media3-exoplayer-hls, an AAR): its Part.
package androidx.media3.exoplayer.hls.playlist;

public final class HlsMediaPlaylist {
    private HlsMediaPlaylist() {}

    /** A part of a segment; isIndependent tells whether it can be played on its own. */
    public static final class Part extends G0.j_2 {
        public final boolean isIndependent;

        public Part(String url, long durationUs, long relativeStartTimeUs, boolean isIndependent) {
            super(url, durationUs, relativeStartTimeUs);
            this.isIndependent = isIndependent;
        }
    }
}
