package N8;

/** Receives a task's result. */
public interface a_2 {
    void a(Object value);
}
