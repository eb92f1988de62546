/*
 * Covers three HLS helpers in isolation. SegmentTimelineChunkIterator walks playlist segments and
 * reports each one's start and end shifted by a base time. AdaptiveTrackSelection picks a track
 * index and moves on as tracks are excluded. CueFormatHelper collects supported types and, when
 * enabled, rewraps subtitle formats that its cue filter accepts as a cue format.
 */
package media.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator;
import androidx.media3.extractor.text.SubtitleParser;

import common.TrackGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class HlsPiecesTest {

    /**
     * Builds a Format by setting builder fields directly; subsampleOffsetUs starts at 0 so the
     * wrap test can see it replaced.
     */
    private static Format format(String sampleMimeType, String codecs) {
        Format.Builder builder = new Format.Builder();
        builder.sampleMimeType = sampleMimeType;
        builder.codecs = codecs;
        builder.subsampleOffsetUs = 0;
        return new Format(builder);
    }

    @Test
    public void iteratorWalksThePlaylistSegments() {
        // Base time 1000 us with segments of duration 10 at offset 0 and duration 20 at offset 10:
        // chunk one spans 1000 to 1010, chunk two 1010 to 1030.
        SegmentTimelineChunkIterator chunks = new SegmentTimelineChunkIterator(
                Arrays.asList(new HlsMediaPlaylist.SegmentBase("a.ts", 10, 0), new HlsMediaPlaylist.SegmentBase("b.ts", 20, 10)), 1000L);
        // Times are undefined until next has been called once.
        assertThrows(NoSuchElementException.class, chunks::getChunkStartTimeUs);
        assertTrue(chunks.next());
        assertEquals(1000L, chunks.getChunkStartTimeUs());
        assertEquals(1010L, chunks.getChunkEndTimeUs());
        assertTrue(chunks.next());
        assertEquals(1010L, chunks.getChunkStartTimeUs());
        assertEquals(1030L, chunks.getChunkEndTimeUs());
        // After the last segment next returns false and the iterator counts as ended; an empty
        // list returns false on the first call.
        assertFalse(chunks.next());
        assertTrue(chunks.isEnded());
        assertFalse(new SegmentTimelineChunkIterator(Collections.emptyList(), 0L).next());
    }

    @Test
    public void initializationTrackStaysUntilExcluded() {
        // Three identical AVC formats with the array {1, 0, 2}; updates pass empty queues and
        // iterators, and only the exclusions change between them.
        AdaptiveTrackSelection selection = new AdaptiveTrackSelection(
                new TrackGroup(format("video/avc", null), format("video/avc", null), format("video/avc", null)), new int[] {1, 0, 2});
        selection.updateSelectedTrack(0, 0, 0, Collections.emptyList(), new MediaChunkIterator[0]);
        assertEquals(0, selection.getSelectedIndex());
        // Excluding index 0 for 60000 moves the choice to index 2, not 1.
        selection.excludeTrack(0, 60000);
        selection.updateSelectedTrack(0, 0, 0, Collections.emptyList(), new MediaChunkIterator[0]);
        assertEquals(2, selection.getSelectedIndex());
        selection.excludeTrack(1, 60000);
        selection.excludeTrack(2, 60000);
        // With every track excluded no choice remains, so the update throws.
        assertThrows(IllegalStateException.class, () -> selection.updateSelectedTrack(0, 0, 0, Collections.emptyList(), new MediaChunkIterator[0]));
    }

    @Test
    public void cueHelperListsTypesAndWrapsSubtitleFormats() {
        ArrayList types = new ArrayList();
        // Type 8 is added once despite two calls, and 3 is not added at all.
        CueFormatHelper.addSupportedType(8, types);
        CueFormatHelper.addSupportedType(8, types);
        CueFormatHelper.addSupportedType(3, types);
        assertEquals(Collections.singletonList(8), types);

        CueFormatHelper helper = new CueFormatHelper();
        helper.cueFilter = new SubtitleParser.Factory() {
            public boolean supportsFormat(Format format) {
                return "text/vtt".equals(format.sampleMimeType);
            }

            public int getCueReplacementBehavior(Format format) {
                return 2;
            }
        };
        Format vtt = format("text/vtt", "wvtt");
        // While enabled is false, wrap hands back the same instance.
        assertSame(vtt, helper.wrap(vtt));
        helper.enabled = true;
        // Once enabled, a format the filter accepts becomes a cue format: codecs join the old MIME
        // type and codecs with a space, replacement behavior 2 comes from the factory, and
        // subsampleOffsetUs becomes Long.MAX_VALUE.
        Format cues = helper.wrap(vtt);
        assertEquals("application/x-media3-cues", cues.sampleMimeType);
        assertEquals("text/vtt wvtt", cues.codecs);
        assertEquals(2, cues.cueReplacementBehavior);
        assertEquals(Long.MAX_VALUE, cues.subsampleOffsetUs);
        Format audio = format("audio/mp4a-latm", null);
        // Formats the filter rejects pass through unchanged even when enabled.
        assertSame(audio, helper.wrap(audio));
    }
}
