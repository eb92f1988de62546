package common;

import androidx.media3.common.Format;

/** Tracks that carry the same content in different formats (TrackGroup). */
public class TrackGroup {
    public final Format[] formats;
    /** The number of tracks. */
    public final int length;

    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }
}
