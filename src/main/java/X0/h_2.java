package X0;

/** Maps a time to a frame index. */
public interface h_2 {
    long h(long timeUs);
}
