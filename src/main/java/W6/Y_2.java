package W6;

import java.util.List;

/** Guava's ImmutableList under its obfuscated name: the same list as {@link immutable.ArraySeq}. */
public class Y_2<E> extends immutable.ArraySeq {
    Y_2(List<E> items) {
        super(items.toArray());
    }
}
