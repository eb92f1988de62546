package x8;

/** A message handler: answers one message through its reply. */
public interface c {
    void e(Object message, b_2 reply);
}
