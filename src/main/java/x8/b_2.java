package x8;

/** A message reply. */
public interface b_2 {
    void f(Object reply);
}
