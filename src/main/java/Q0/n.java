package Q0;

/** Walks the media chunks of a track (MediaChunkIterator): j() start and k() end time of the current one. */
public interface n {
    boolean next();

    boolean isEnded();

    long j();

    long k();
}
