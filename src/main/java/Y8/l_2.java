package Y8;

/**
 * Kotlin's Function1 under its obfuscated name: a is invoke.
 */
public interface l_2 {
    Object a(Object value);
}
