package g8;

/** Receives a result. */
public interface f {
    void a(Object value);
}
