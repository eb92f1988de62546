// Stand-in for cn.jpush.android.ab.e_2, helpers the build tools put under JPush's package (no JPush
// code): l appends two strings to a builder and returns the text; f builds the exception a handler
// throws for a value; g writes a satellite id.
package cn.jpush.android.ab;

public final class e_2 {
    private e_2() {
    }

    public static String l(StringBuilder builder, String text, String end) {
        return builder.append(text).append(end).toString();
    }

    /** The three texts joined. */
    public static String j(String a, String b, String c) {
        return a + b + c;
    }

    /** A satellite id: the system letter and the number in two digits ("G" and 1 give "G01"). */
    public static String g(int number, String system) {
        return system + (number < 10 ? "0" : "") + number;
    }

    /** The value itself when it is a RuntimeException, else an IllegalStateException naming it. */
    public static RuntimeException f(Object value) {
        if (value instanceof RuntimeException) {
            return (RuntimeException) value;
        }
        return new IllegalStateException(String.valueOf(value), value instanceof Throwable ? (Throwable) value : null);
    }
}
