package segments;

import immutable.ImmutableSeq;

/** Values shown from startTime until endTime (Long.MIN_VALUE + 1: no end), in µs (CuesWithTiming). */
public final class TimedSegment {
    public final long startTime;
    public final long endTime;
    public final ImmutableSeq values;

    public TimedSegment(long startTime, long endTime, ImmutableSeq values) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.values = values;
    }
}
