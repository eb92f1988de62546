package immutable;

/** The iterator of an unchangeable list; callers only hold the empty list's (ImmutableSeq.ITERATOR). */
public final class SeqIterator {
}
