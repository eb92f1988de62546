package source;

import common.TrackGroup;

/** An immutable array of track groups (media3 TrackGroupArray). */
public final class ClientEntry {
    public final int length;
    private final TrackGroup[] groups;

    public ClientEntry(TrackGroup... groups) {
        this.groups = groups.clone();
        this.length = groups.length;
    }

    public TrackGroup get(int index) {
        return groups[index];
    }
}
