/*
 * Empty abstract type with no fields or methods, so subclasses inherit no behavior from it.
 */
package app.util;

public abstract class AbstractMarker {
}
