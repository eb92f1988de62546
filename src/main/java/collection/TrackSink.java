package collection;

import trackdata.Track;

/** Where encoded tracks go (the collection store). */
public interface TrackSink {
    void submit(Track track);
}
