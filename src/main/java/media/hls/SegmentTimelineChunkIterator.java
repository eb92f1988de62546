/*
 * Walks a playlist's segments as media chunks and turns each segment's relative times into
 * absolute ones by adding startOffset. The index runs from 0 to the last segment, and both time
 * getters check that it is in range before reading.
 */
package media.hls;

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.source.chunk.BaseMediaChunkIterator;

import java.util.List;

public final class SegmentTimelineChunkIterator extends BaseMediaChunkIterator {
   public final long startOffset;
   public final List segments;

   public SegmentTimelineChunkIterator(List segments, long startOffset) {
      // An empty list gives an end index of -1, so the getters have no valid index.
      super(0L, (long)(segments.size() - 1));
      this.startOffset = startOffset;
      this.segments = segments;
   }

   @Override
   public final long getChunkEndTimeUs() {
      this.checkInBounds();
      HlsMediaPlaylist.SegmentBase segment = (HlsMediaPlaylist.SegmentBase)this.segments.get((int)this.currentIndex);
      // For example, startOffset 1000, relativeStartTimeUs 200 and durationUs 50 give 1250.
      return this.startOffset + segment.relativeStartTimeUs + segment.durationUs;
   }

   @Override
   public final long getChunkStartTimeUs() {
      this.checkInBounds();
      // Start is startOffset plus the relative start; with the numbers above, 1200.
      return this.startOffset + ((HlsMediaPlaylist.SegmentBase)this.segments.get((int)this.currentIndex)).relativeStartTimeUs;
   }
}
