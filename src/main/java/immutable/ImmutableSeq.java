package immutable;

import java.util.AbstractList;
import java.util.Collections;

/** A list that can't be changed (Guava's ImmutableList). */
public abstract class ImmutableSeq extends AbstractList {
    /** The iterator of the empty list. */
    public static final SeqIterator ITERATOR = new SeqIterator(Collections.emptyList().listIterator());
}
