/*
 * Keeps timed segments sorted by start time and answers queries about a point in time: which
 * values hold, when the next or previous boundary falls, and which segments can be dropped. add
 * keeps the ascending order that indexAfter and every query depend on. An end of Long.MIN_VALUE +
 * 1 means a segment has no end. Segments may overlap; at any time the latest-starting segment that
 * has begun is the one that counts.
 */
package app.adapter;

import dispatch.Checks;

import immutable.ArraySeq;
import immutable.ImmutableSeq;

import segments.TimedSegment;

import timeline.SegmentResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TimedSegmentList implements SegmentResolver {

    /**
     * In ascending startTime order; a segment with the same start as existing ones goes after
     * them.
     */
    public final ArrayList segments;

    public TimedSegmentList(int variant) {
        switch (variant) {
            case 1:
                this.segments = new ArrayList();
                return;
            case 2:
                this.segments = new ArrayList();
                return;
            default:
                this.segments = new ArrayList();
                return;
        }
    }

    /** Inserts the segment ordered by start time; returns whether it is the active one at {@code time}. */
    @Override
    public final boolean add(TimedSegment segment, long time) {
        long start = segment.startTime;
        // The start may not be the open-end value; a segment is active at time when it has started
        // and either has no end or ends after time.
        Checks.checkArgument(start != -9223372036854775807L);
        boolean active;
        if (start <= time) {
            long end = segment.endTime;
            active = end == -9223372036854775807L || time < end;
        } else {
            active = false;
        }
        ArrayList segments = this.segments;
        // Scans from the end for the insertion point; any later-starting segment already begun by
        // time shadows the new one. Example: starts 0, 10, 20, adding start 5 with no end at time
        // 12 clears active at start 10 and inserts at index 1, returning false.
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (start >= ((TimedSegment) segments.get(i)).startTime) {
                segments.add(i + 1, segment);
                return active;
            }
            if (((TimedSegment) segments.get(i)).startTime <= time) {
                active = false;
            }
        }
        segments.add(0, segment);
        return active;
    }

    @Override
    public final long nextChangeTime(long time) {
        ArrayList segments = this.segments;
        // Long.MIN_VALUE means no later change.
        if (segments.isEmpty()) {
            return Long.MIN_VALUE;
        }
        if (time < ((TimedSegment) segments.get(0)).startTime) {
            return ((TimedSegment) segments.get(0)).startTime;
        }
        for (int i = 1; i < segments.size(); i++) {
            TimedSegment segment = (TimedSegment) segments.get(i);
            long start = segment.startTime;
            long nextStart = segment.startTime;
            // Returns the earlier segment's end when it falls between time and the next start.
            // Example: [0,8) and [10,open) at time 5 gives 8; at time 9 gives 10.
            if (time < start) {
                long previousEnd = ((TimedSegment) segments.get(i - 1)).endTime;
                if (previousEnd != -9223372036854775807L && previousEnd > time && previousEnd < nextStart) {
                    return previousEnd;
                }
                return nextStart;
            }
        }
        // Past the last start, the only boundary left is the last segment's end, if it has one and
        // it is still ahead.
        long lastEnd = ((TimedSegment) CollectionsKt.last(segments)).endTime;
        if (lastEnd == -9223372036854775807L || time >= lastEnd) {
            return Long.MIN_VALUE;
        }
        return lastEnd;
    }

    @Override
    public final ImmutableSeq valuesAt(long time) {
        // Uses the latest segment that has started; if that one has ended by time, nothing holds,
        // even when an earlier overlapping segment is still open.
        int index = indexAfter(time);
        if (index == 0) {
            return ArraySeq.EMPTY;
        }
        index--;
        TimedSegment segment = (TimedSegment) this.segments.get(index);
        long end = segment.endTime;
        if (end != -9223372036854775807L && time >= end) {
            return ArraySeq.EMPTY;
        }
        return segment.values;
    }

    @Override
    public final void clear() {
        this.segments.clear();
    }

    @Override
    public final long previousChangeTime(long time) {
        ArrayList segments = this.segments;
        // Before the first start, or with no segments, the open-end value is returned.
        if (segments.isEmpty() || time < ((TimedSegment) segments.get(0)).startTime) {
            return -9223372036854775807L;
        }
        for (int i = 1; i < segments.size(); i++) {
            long start = ((TimedSegment) segments.get(i)).startTime;
            if (time == start) {
                return start;
            }
            // Example: [0,8) and [10,open): time 9 gives the end 8, time 5 gives the start 0, time
            // 10 gives 10.
            if (time < start) {
                TimedSegment previous = (TimedSegment) segments.get(i - 1);
                long end = previous.endTime;
                if (end == -9223372036854775807L || end > time) {
                    end = previous.startTime;
                }
                return end;
            }
        }
        TimedSegment last = (TimedSegment) CollectionsKt.last(segments);
        long lastEnd = last.endTime;
        if (lastEnd != -9223372036854775807L && time >= lastEnd) {
            return lastEnd;
        }
        return last.startTime;
    }

    @Override
    public final void discardBefore(long time) {
        // Keeps the latest started segment if it may still be active. Example: [0,5) and [10,open)
        // at time 12 removes only the first; [0,5) alone at time 7 removes everything.
        int index = indexAfter(time);
        if (index == 0) {
            return;
        }
        ArrayList segments = this.segments;
        long end = ((TimedSegment) segments.get(index - 1)).endTime;
        segments.subList(0, end == -9223372036854775807L || end >= time ? index - 1 : index).clear();
    }

    public final List snapshot() {
        // An empty list gives the shared immutable empty list; otherwise a copy is taken while
        // holding the list's lock.
        if (this.segments.isEmpty()) {
            return Collections.emptyList();
        }
        synchronized (this.segments) {
            return new ArrayList(this.segments);
        }
    }

    /** Number of segments that start at or before {@code time}. */
    public final int indexAfter(long time) {
        // Linear scan that stops at the first start after time, so it relies on the ascending
        // order kept by add; e.g. starts 0, 10, 20 at time 10 give 2.
        ArrayList segments = this.segments;
        int index = 0;
        while (index < segments.size() && time >= ((TimedSegment) segments.get(index)).startTime) {
            index++;
        }
        return index;
    }
}
