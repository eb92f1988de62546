package immutable;

import java.util.AbstractList;

/** A list that can't be changed (Guava's ImmutableList). */
public abstract class ImmutableSeq extends AbstractList {
    /** The iterator of the empty list. */
    public static final SeqIterator ITERATOR = new SeqIterator();
}
