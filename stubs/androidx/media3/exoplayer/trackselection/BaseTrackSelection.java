// Stand-in for media3's BaseTrackSelection (androidx.media3.exoplayer.trackselection, an AAR): a choice
// among some tracks of a group. Index i stands for tracks[i]; length is the number of tracks. Excluded
// tracks are skipped until their exclusion runs out.
package androidx.media3.exoplayer.trackselection;

import android.os.SystemClock;

import androidx.media3.exoplayer.source.chunk.MediaChunkIterator;

import common.TrackGroup;

import java.util.List;

public abstract class BaseTrackSelection {
    public final TrackGroup group;
    public final int[] tracks;
    public final int length;
    public final long[] excludedUntilMs;

    public BaseTrackSelection(TrackGroup group, int[] tracks) {
        this.group = group;
        this.tracks = tracks;
        this.length = tracks.length;
        this.excludedUntilMs = new long[length];
    }

    /** Whether track index is excluded at nowMs (elapsed realtime). */
    public final boolean isTrackExcluded(int index, long nowMs) {
        return excludedUntilMs[index] > nowMs;
    }

    public final void excludeTrack(int index, long durationMs) {
        excludedUntilMs[index] = SystemClock.elapsedRealtime() + durationMs;
    }

    /** Updates the choice for the playback and buffered positions. */
    public abstract void updateSelectedTrack(long positionUs, long bufferedUs, long durationUs, List chunks, MediaChunkIterator[] iterators);

    /** The chosen index. */
    public abstract int getSelectedIndex();

    /** Why it was chosen. */
    public abstract int getSelectionReason();

    /** Data that goes with the choice. */
    public abstract Object getSelectionData();
}
