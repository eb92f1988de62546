package S0;

import android.os.SystemClock;

import java.util.List;

import s0.Q_2;

/**
 * A choice among some tracks of a group (BaseTrackSelection). Index i stands for tracks[i]; b is the
 * number of tracks. Excluded tracks are skipped until their exclusion runs out.
 */
public abstract class c {
    public final Q_2 group;
    public final int[] tracks;
    public final int b;
    public final long[] excludedUntilMs;

    public c(Q_2 group, int[] tracks) {
        this.group = group;
        this.tracks = tracks;
        this.b = tracks.length;
        this.excludedUntilMs = new long[b];
    }

    /** Whether track index is excluded at nowMs (elapsed realtime). */
    public final boolean a(int index, long nowMs) {
        return excludedUntilMs[index] > nowMs;
    }

    public final void exclude(int index, long durationMs) {
        excludedUntilMs[index] = SystemClock.elapsedRealtime() + durationMs;
    }

    /** Updates the choice for the playback and buffered positions. */
    public abstract void b(long positionUs, long bufferedUs, long durationUs, List chunks, Q0.n[] iterators);

    /** The chosen index. */
    public abstract int d();

    /** Why it was chosen. */
    public abstract int n();

    /** Data that goes with the choice. */
    public abstract Object q();
}
