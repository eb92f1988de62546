package media.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.extractor.text.SubtitleParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import s0.Q_2;
import s0.o_2;

@RunWith(RobolectricTestRunner.class)
public class HlsPiecesTest {

    private static o_2 format(String sampleMimeType, String codecs) {
        s0.n builder = new s0.n();
        builder.m = sampleMimeType;
        builder.j = codecs;
        builder.r = 0;
        return new o_2(builder);
    }

    @Test
    public void iteratorWalksThePlaylistSegments() {
        SegmentTimelineChunkIterator chunks = new SegmentTimelineChunkIterator(
                Arrays.asList(new HlsMediaPlaylist.SegmentBase("a.ts", 10, 0), new HlsMediaPlaylist.SegmentBase("b.ts", 20, 10)), 1000L);
        assertThrows(NoSuchElementException.class, chunks::j);
        assertTrue(chunks.next());
        assertEquals(1000L, chunks.j());
        assertEquals(1010L, chunks.k());
        assertTrue(chunks.next());
        assertEquals(1010L, chunks.j());
        assertEquals(1030L, chunks.k());
        assertFalse(chunks.next());
        assertTrue(chunks.isEnded());
        assertFalse(new SegmentTimelineChunkIterator(Collections.emptyList(), 0L).next());
    }

    @Test
    public void initializationTrackStaysUntilExcluded() {
        AdaptiveTrackSelection selection = new AdaptiveTrackSelection(
                new Q_2(format("video/avc", null), format("video/avc", null), format("video/avc", null)), new int[] {1, 0, 2});
        selection.b(0, 0, 0, Collections.emptyList(), new Q0.n[0]);
        assertEquals(0, selection.d());
        selection.exclude(0, 60000);
        selection.b(0, 0, 0, Collections.emptyList(), new Q0.n[0]);
        assertEquals(2, selection.d());
        selection.exclude(1, 60000);
        selection.exclude(2, 60000);
        assertThrows(IllegalStateException.class, () -> selection.b(0, 0, 0, Collections.emptyList(), new Q0.n[0]));
    }

    @Test
    public void cueHelperListsTypesAndWrapsSubtitleFormats() {
        ArrayList types = new ArrayList();
        CueFormatHelper.addSupportedType(8, types);
        CueFormatHelper.addSupportedType(8, types);
        CueFormatHelper.addSupportedType(3, types);
        assertEquals(Collections.singletonList(8), types);

        CueFormatHelper helper = new CueFormatHelper();
        helper.cueFilter = new SubtitleParser.Factory() {
            public boolean supportsFormat(o_2 format) {
                return "text/vtt".equals(format.n);
            }

            public int getCueReplacementBehavior(o_2 format) {
                return 2;
            }
        };
        o_2 vtt = format("text/vtt", "wvtt");
        assertSame(vtt, helper.wrap(vtt));
        helper.enabled = true;
        o_2 cues = helper.wrap(vtt);
        assertEquals("application/x-media3-cues", cues.n);
        assertEquals("text/vtt wvtt", cues.k);
        assertEquals(2, cues.cueReplacementBehavior);
        assertEquals(Long.MAX_VALUE, cues.subsampleOffsetUs);
        o_2 audio = format("audio/mp4a-latm", null);
        assertSame(audio, helper.wrap(audio));
    }
}
