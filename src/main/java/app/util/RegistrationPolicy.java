/*
 * The policy a RowCursor is registered under; DEFAULT is its only value.
 */
package app.util;

public enum RegistrationPolicy {
    DEFAULT
}
