// Stand-in for media3's MediaChunkIterator (androidx.media3.exoplayer.source.chunk, an AAR): walks the
// media chunks of a track, with the start and end time of the current one.
package androidx.media3.exoplayer.source.chunk;

public interface MediaChunkIterator {
    boolean next();

    boolean isEnded();

    long getChunkStartTimeUs();

    long getChunkEndTimeUs();
}
