package app.store;

/**
 * Where packed tracks go; type is the track type written into each packet.
 */
public class TrackStore {
    public byte type;
}
