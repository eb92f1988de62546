package g9;

/** A value ContactDataMapper(11) passes through when it has this type. */
public interface q_2 {
}
