package Z8;

/**
 * Kotlin's Ref.ObjectRef under its obfuscated name: a is the element.
 */
public final class o_2 {
    public Object a;
}
