package timeline;

import immutable.ImmutableSeq;

import segments.TimedSegment;

/** Keeps timed segments and answers what shows at a time and when that changes (CuesResolver). */
public interface SegmentResolver {
    boolean add(TimedSegment segment, long time);

    ImmutableSeq valuesAt(long time);

    long nextChangeTime(long time);

    long previousChangeTime(long time);

    void discardBefore(long time);

    void clear();
}
