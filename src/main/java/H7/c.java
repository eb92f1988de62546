package H7;

/** Something closed when a task completes. */
public interface c {
    void close();
}
