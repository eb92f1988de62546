package clock;

/** A time source of the transport runtime, in milliseconds. */
public interface Clock {
}
