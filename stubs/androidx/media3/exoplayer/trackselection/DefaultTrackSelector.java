// Stand-in for media3's DefaultTrackSelector (androidx.media3.exoplayer.trackselection, an AAR): its
// parameters and the track entries it builds for each format of a group.
package androidx.media3.exoplayer.trackselection;

import common.TrackGroup;

import java.util.List;

public final class DefaultTrackSelector {
    private DefaultTrackSelector() {
    }

    /** Track selection parameters. */
    public static class Parameters {
    }

    /** One track of a group: the renderer it is for, its group and its index there. */
    public abstract static class TrackInfo {
        public final int rendererIndex;
        public final TrackGroup trackGroup;
        public final int trackIndex;

        public TrackInfo(int rendererIndex, TrackGroup trackGroup, int trackIndex) {
            this.rendererIndex = rendererIndex;
            this.trackGroup = trackGroup;
            this.trackIndex = trackIndex;
        }

        /** Builds the track entries of one group. */
        public interface Factory<T extends TrackInfo> {
            List<T> create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports);
        }
    }

    /** An image track, with the parameters it was chosen with and its format support. */
    public static final class ImageTrackInfo extends TrackInfo {
        public final Parameters parameters;
        public final int formatSupport;

        public ImageTrackInfo(int rendererIndex, TrackGroup trackGroup, int trackIndex, Parameters parameters, int formatSupport) {
            super(rendererIndex, trackGroup, trackIndex);
            this.parameters = parameters;
            this.formatSupport = formatSupport;
        }
    }
}
