package collection;

/** The collection service: what its uploader sends on behalf of. */
public class CollectionService {
}
