package player.io;

import player.format.TrackFormat;

/** Holds the format a sample stream reads ahead of its samples (FormatHolder). */
public final class FormatCarrier {
    public TrackFormat format;

    public void clear() {
        format = null;
    }
}
