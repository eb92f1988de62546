package media.hls;

import android.os.SystemClock;

import java.util.List;

import s0.Q_2;

public final class AdaptiveTrackSelection extends S0.c {
   public int selectedIndex;

   @Override
   public final void b(long positionUs, long bufferedUs, long durationUs, List chunks, Q0.n[] iterators) {
      long elapsedRealtime = SystemClock.elapsedRealtime();
      // a is true for an excluded track. While the selection is not excluded, it stays.
      if (!this.a(this.selectedIndex, elapsedRealtime)) {
         return;
      }
      // The current track is excluded: fall back to the last one still usable
      for (int i = this.b - 1; i >= 0; i--) {
         if (!this.a(i, elapsedRealtime)) {
            this.selectedIndex = i;
            return;
         }
      }
      // Every track is excluded, so no choice remains.
      throw new IllegalStateException();
   }

   @Override
   public final int d() {
      return this.selectedIndex;
   }

   @Override
   public final int n() {
      return 0;
   }

   @Override
   public final Object q() {
      return null;
   }

   public AdaptiveTrackSelection(Q_2 group, int[] tracks) {
      super(group, tracks);
   }
}
