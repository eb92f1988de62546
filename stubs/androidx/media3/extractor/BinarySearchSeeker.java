// Stand-in for media3's BinarySearchSeeker (androidx.media3.extractor, an AAR): its time converter.
package androidx.media3.extractor;

public final class BinarySearchSeeker {
    private BinarySearchSeeker() {
    }

    /** Maps a time to the target value the seek searches for (such as a sample number). */
    public interface SeekTimestampConverter {
        long timeUsToTargetTime(long timeUs);
    }
}
