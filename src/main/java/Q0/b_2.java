package Q0;

import androidx.media3.exoplayer.source.chunk.MediaChunkIterator;

import java.util.NoSuchElementException;

/** Walks chunk indices from fromIndex to toIndex; c is the current one, before the first next() one less than fromIndex. */
public abstract class b_2 implements MediaChunkIterator {
    public final long fromIndex;
    public final long toIndex;
    public long c;

    public b_2(long fromIndex, long toIndex) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.c = fromIndex - 1;
    }

    /** Throws when no chunk is current. */
    public final void a() {
        if (c < fromIndex || c > toIndex) {
            throw new NoSuchElementException();
        }
    }

    @Override
    public final boolean next() {
        c++;
        return !isEnded();
    }

    @Override
    public final boolean isEnded() {
        return c > toIndex;
    }
}
