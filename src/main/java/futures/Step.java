package futures;

/** A chained step. */
public interface Step {
}
