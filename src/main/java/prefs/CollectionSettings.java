package prefs;

import collection.CollectionConfig;
import collection.TrackConfig;

/** The collection settings: the collection part and the track part. */
public class CollectionSettings {
    public Object collection = new CollectionConfig();
    public Object track = new TrackConfig();
}
