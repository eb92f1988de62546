/*
 * Keeps its own copy of an array and serves it as a list that can't be changed through this class.
 */
package immutable;

/** An unchangeable list over an array. */
public class ArraySeq extends ImmutableSeq {
    public static final ArraySeq EMPTY = new ArraySeq(new Object[0]);
    private final Object[] items;

    public ArraySeq(Object[] items) {
        // Cloning keeps later writes to the caller's array out.
        this.items = items.clone();
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
