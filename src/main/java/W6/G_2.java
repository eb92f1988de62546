package W6;

import java.util.ArrayList;

/** Builds an immutable list. */
public class G_2<E> {
    private final ArrayList<E> items = new ArrayList<>();

    public static <E> G_2<E> t() {
        return new G_2<>();
    }

    public G_2<E> b(E item) {
        items.add(item);
        return this;
    }

    public Y_2<E> f() {
        return new Y_2<>(items);
    }
}
