package L;

/** A function from one value to the next step. */
public interface d_2 {
    Object a(Object value);
}
