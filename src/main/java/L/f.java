package L;

/** A chained step. */
public interface f {
}
