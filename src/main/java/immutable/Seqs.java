package immutable;

import java.util.List;

public final class Seqs {
    /** The last element; an empty list throws IndexOutOfBoundsException. */
    public static Object last(List list) {
        return list.get(list.size() - 1);
    }
}
