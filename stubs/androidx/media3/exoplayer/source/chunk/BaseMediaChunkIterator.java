// Stand-in for androidx.media3.exoplayer.source.chunk.BaseMediaChunkIterator (media3 is served only as AARs).
package androidx.media3.exoplayer.source.chunk;

import java.util.NoSuchElementException;

/**
 * Walks chunk indices from fromIndex to toIndex; currentIndex is the current one, before the first
 * next() one less than fromIndex.
 */
public abstract class BaseMediaChunkIterator implements MediaChunkIterator {
    public final long fromIndex;
    public final long toIndex;
    public long currentIndex;

    public BaseMediaChunkIterator(long fromIndex, long toIndex) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.currentIndex = fromIndex - 1;
    }

    /** Throws when no chunk is current. */
    public final void checkInBounds() {
        if (currentIndex < fromIndex || currentIndex > toIndex) {
            throw new NoSuchElementException();
        }
    }

    @Override
    public final boolean next() {
        currentIndex++;
        return !isEnded();
    }

    @Override
    public final boolean isEnded() {
        return currentIndex > toIndex;
    }
}
