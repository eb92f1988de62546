package Z8;

/**
 * Kotlin's Ref.ObjectRef under its obfuscated name.
 */
public final class o_2 {
}
