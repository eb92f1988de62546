package g8;

/** Receives an error message. */
public interface m_2 {
    void a(String message);
}
