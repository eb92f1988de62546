package W6;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** An immutable list. */
public class Y_2<E> extends AbstractList<E> {
    private final List<E> items;

    Y_2(List<E> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
