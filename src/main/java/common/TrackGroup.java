package common;

import s0.o_2;

/** Tracks that carry the same content in different formats (TrackGroup). */
public class TrackGroup {
    public final o_2[] formats;

    public TrackGroup(o_2... formats) {
        this.formats = formats;
    }
}
