package T6;

/** A task's success listener. */
public interface e_2 {
    void d(Object result);
}
