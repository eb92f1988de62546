// Stand-in for cn.jpush.android.ab.e_2, a string-joining helper the build tools put under JPush's
// package (no JPush code): l appends two strings to a builder and returns the text.
package cn.jpush.android.ab;

public final class e_2 {
    public static String l(StringBuilder builder, String text, String end) {
        return builder.append(text).append(end).toString();
    }
}
