package futures;

/** A function from one value to the next step. */
public interface StepFunction {
    Object apply(Object value);
}
