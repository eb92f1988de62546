package checks;

/** A class reference (Kotlin's KClass as the window library uses it): checks and casts values. */
public final class ClassRef {
    public final Class<?> type;

    public ClassRef(Class<?> type) {
        this.type = type;
    }

    /** The value itself, or ClassCastException when it is not of this type. */
    public Object cast(Object value) {
        return type.cast(value);
    }
}
