package media.hls;

import androidx.media3.exoplayer.source.chunk.BaseMediaChunkIterator;

import java.util.List;

public final class SegmentTimelineChunkIterator extends BaseMediaChunkIterator {
   public final long startOffset;
   public final List segments;

   public SegmentTimelineChunkIterator(List segments, long startOffset) {
      // Indices run from 0 to size-1. An empty list gives an end of -1.
      super(0L, (long)(segments.size() - 1));
      this.startOffset = startOffset;
      this.segments = segments;
   }

   @Override
   public final long k() {
      this.checkInBounds();
      G0.j_2 segment = (G0.j_2)this.segments.get((int)this.currentIndex);
      // For example, startOffset 1000, e 200 and c 50 give 1250.
      return this.startOffset + segment.e + segment.c;
   }

   @Override
   public final long j() {
      this.checkInBounds();
      return this.startOffset + ((G0.j_2)this.segments.get((int)this.currentIndex)).e;
   }
}
