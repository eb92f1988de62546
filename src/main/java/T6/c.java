package T6;

/** A task's completion listener. */
public interface c {
    void g(k_2 task);
}
