// Stand-in for JPush's throw helper (cn.jpush.android.ab): builds the exception a handler throws
// for a value.
package cn.jpush.android.ab;

public final class e_2 {
    private e_2() {
    }

    /** The value itself when it is a RuntimeException, else an IllegalStateException naming it. */
    public static RuntimeException f(Object value) {
        if (value instanceof RuntimeException) {
            return (RuntimeException) value;
        }
        return new IllegalStateException(String.valueOf(value), value instanceof Throwable ? (Throwable) value : null);
    }
}
