package s0;

import common.TrackGroup;

/** The track selections' name for a track group. */
public class Q_2 extends TrackGroup {
    /** The number of tracks. */
    public final int a;

    public Q_2(o_2... formats) {
        super(formats);
        this.a = formats.length;
    }
}
