package media.hls;

import android.os.SystemClock;

import androidx.media3.exoplayer.source.chunk.MediaChunkIterator;
import androidx.media3.exoplayer.trackselection.BaseTrackSelection;

import common.TrackGroup;

import java.util.List;

public final class AdaptiveTrackSelection extends BaseTrackSelection {
   public int selectedIndex;

   @Override
   public final void updateSelectedTrack(long positionUs, long bufferedUs, long durationUs, List chunks, MediaChunkIterator[] iterators) {
      long elapsedRealtime = SystemClock.elapsedRealtime();
      // isTrackExcluded is true for an excluded track. While the selection is not excluded, it stays.
      if (!this.isTrackExcluded(this.selectedIndex, elapsedRealtime)) {
         return;
      }
      // The current track is excluded: fall back to the last one still usable
      for (int i = this.length - 1; i >= 0; i--) {
         if (!this.isTrackExcluded(i, elapsedRealtime)) {
            this.selectedIndex = i;
            return;
         }
      }
      // Every track is excluded, so no choice remains.
      throw new IllegalStateException();
   }

   @Override
   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   @Override
   public final int getSelectionReason() {
      return 0;
   }

   @Override
   public final Object getSelectionData() {
      return null;
   }

   public AdaptiveTrackSelection(TrackGroup group, int[] tracks) {
      super(group, tracks);
   }
}
