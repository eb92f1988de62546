/*
 * Plain mutable holder of three integers and an untyped payload object.
 */
package app.session;

public final class TaskSlot {

    public int first;

    public int second;

    public int third;

    public Object payload;
}
