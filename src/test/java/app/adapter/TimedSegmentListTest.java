/*
 * Drives one TimedSegmentList through adding, lookup by time, change-time queries, discarding and
 * clearing, using three cues: a from 0 to 5, b from 5 to 8, and c from 10 with no end. Each cue
 * covers its start but not its end, as valuesAt(5) and valuesAt(8) show.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import immutable.ArraySeq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import segments.TimedSegment;

@RunWith(RobolectricTestRunner.class)
public class TimedSegmentListTest {
    /**
     * Marks a missing start or end time; previousChangeTime also returns it when there is no
     * earlier change.
     */
    private static final long NO_END = Long.MIN_VALUE + 1;

    private static TimedSegment segment(long start, long end, String value) {
        // Each cue carries a one-element sequence, whose element valuesAt returns.
        return new TimedSegment(start, end, new ArraySeq(new Object[] {value}));
    }

    @Test
    public void cuesAreKeptOnTheTimeline() {
        TimedSegmentList list = new TimedSegmentList(0);
        // Only b covers time 6 and is reported true; a and c do not cover 6.
        assertTrue(list.add(segment(5, 8, "b"), 6));
        assertFalse(list.add(segment(0, 5, "a"), 6));
        assertFalse(list.add(segment(10, NO_END, "c"), 6));
        // A cue with no start time is rejected.
        assertThrows(IllegalArgumentException.class, () -> list.add(segment(NO_END, 3, "x"), 0));

        assertEquals(Collections.emptyList(), list.valuesAt(-1));
        assertEquals(Arrays.asList("a"), list.valuesAt(3));
        assertEquals(Arrays.asList("b"), list.valuesAt(5));
        assertEquals(Collections.emptyList(), list.valuesAt(8));
        assertEquals(Arrays.asList("c"), list.valuesAt(100));

        assertEquals(0L, list.nextChangeTime(-1));
        assertEquals(8L, list.nextChangeTime(6));
        // Long.MIN_VALUE means there is no change after 12, because c never ends.
        assertEquals(Long.MIN_VALUE, list.nextChangeTime(12));
        assertEquals(NO_END, list.previousChangeTime(-1));
        // Before 6 the latest change is b's start at 5; before 9 it is b's end at 8.
        assertEquals(5L, list.previousChangeTime(6));
        assertEquals(8L, list.previousChangeTime(9));
        assertEquals(10L, list.previousChangeTime(12));

        // At 6 the second cue still shows, so only the first goes; at 9 it has ended too.
        list.discardBefore(6);
        assertEquals(2, list.snapshot().size());
        list.discardBefore(9);
        assertEquals(1, list.snapshot().size());
        list.clear();
        assertEquals(Collections.emptyList(), list.valuesAt(12));
        assertEquals(Long.MIN_VALUE, list.nextChangeTime(12));

        // A later cue that has already begun hides an earlier-starting one added afterwards.
        list.add(segment(4, 20, "d"), 5);
        assertFalse(list.add(segment(2, 20, "e"), 5));
        assertEquals(Arrays.asList("d"), list.valuesAt(5));
    }
}
