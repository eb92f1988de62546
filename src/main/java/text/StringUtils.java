package text;

/** The same helpers as {@link Texts}. */
public final class StringUtils extends Texts {
}
