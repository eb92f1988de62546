package dispatch;

/** The same clamp as {@link Ranges}. */
public final class MathUtils extends Ranges {
}
