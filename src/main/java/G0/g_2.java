package G0;

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;

/** A part of a segment (Part); m tells whether it can be played on its own. */
public final class g_2 extends HlsMediaPlaylist.SegmentBase {
    public final boolean m;

    public g_2(String url, long durationUs, long relativeStartTimeUs, boolean independent) {
        super(url, durationUs, relativeStartTimeUs);
        this.m = independent;
    }
}
