/*
 * Holds shared static constants; its single one, MAX_PENDING, is zero.
 */
package app.constants;

public abstract class Constants {

    public static final int MAX_PENDING = 0;
}
