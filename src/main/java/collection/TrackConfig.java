package collection;

import app.store.TrackStore;

/** Whether tracks are packed, and (as a TrackStore) the track type written into each packet. */
public class TrackConfig extends TrackStore {
    public volatile boolean enabled;
}
