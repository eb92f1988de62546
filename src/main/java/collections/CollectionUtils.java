/*
 * Static Java wrappers over Kotlin collection functions: joining to a string, taking the first
 * element, taking a prefix of an iterable, and concatenating into a new ArrayList.
 */
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** joinToString; a null prefix, postfix or transform takes its default. */
    public static <T> String join(Iterable<? extends T> values, CharSequence separator, CharSequence prefix,
                                  CharSequence postfix, Function1<? super T, ? extends CharSequence> transform, int defaults) {
        // A limit of -1 means no truncation, so the "..." marker is never appended.
        return CollectionsKt.joinToString(values, separator, prefix == null ? "" : prefix,
            postfix == null ? "" : postfix, -1, "...", transform);
    }

    /** The first element, or null for an empty list. */
    public static <T> T first(List<? extends T> values) {
        return CollectionsKt.firstOrNull(values);
    }

    public static <T> List<T> take(int count, Iterable<? extends T> values) {
        // Kotlin's take returns everything when count exceeds the size and throws for a negative
        // count.
        return CollectionsKt.take(values, count);
    }

    public static <T> ArrayList<T> plus(Collection<? extends T> values, Iterable<? extends T> more) {
        // Neither input changes: values are copied into a new list, then more is appended.
        ArrayList<T> result = new ArrayList<>(values);
        CollectionsKt.addAll(result, more);
        return result;
    }
}
