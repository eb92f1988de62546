// Stand-in for cn.jpush.android.ab.e_2, helpers the build tools put under JPush's package (no JPush
// code): l appends two strings to a builder and returns the text; f builds the exception a handler
// throws for a value.
package cn.jpush.android.ab;

public final class e_2 {
    private e_2() {
    }

    public static String l(StringBuilder builder, String text, String end) {
        return builder.append(text).append(end).toString();
    }

    /** The value itself when it is a RuntimeException, else an IllegalStateException naming it. */
    public static RuntimeException f(Object value) {
        if (value instanceof RuntimeException) {
            return (RuntimeException) value;
        }
        return new IllegalStateException(String.valueOf(value), value instanceof Throwable ? (Throwable) value : null);
    }
}
