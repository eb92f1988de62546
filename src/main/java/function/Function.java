package function;

/**
 * A synchronous conversion of one value into another.
 */
public interface Function {
    Object convert(Object input);
}
