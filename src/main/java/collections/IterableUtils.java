package collections;

import kotlin.collections.CollectionsKt;

public final class IterableUtils {
    private IterableUtils() {
    }

    /** The size of a collection, or 10 for another iterable: an initial capacity. */
    public static int sizeOf(Iterable<?> values) {
        return CollectionsKt.collectionSizeOrDefault(values, 10);
    }
}
