package m;

/** An asynchronous function: gives the future of its result. */
public interface a_2 {
    a7.b_2 apply(Object value);
}
