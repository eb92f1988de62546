package collection;

import upload.Uploader;

/** The collection service: what its uploader sends on behalf of. */
public class CollectionService {
    public final Uploader uploader = new Uploader(this);
}
