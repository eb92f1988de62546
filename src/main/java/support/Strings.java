package support;

import app.util.RowCursor;

import java.util.ArrayList;
import java.util.List;

/** The registry of row cursors: each binding ties a cursor to the type it loads rows for. */
public final class Strings {
    public static final List<Binding> registered = new ArrayList<>();

    private Strings() {
    }

    public static final class Binding {
        public final Class<?> type;
        public final RowCursor cursor;

        Binding(Class<?> type, RowCursor cursor) {
            this.type = type;
            this.cursor = cursor;
        }
    }

    public static Binding bind(Class<?> type, RowCursor cursor) {
        return new Binding(type, cursor);
    }

    public static synchronized void register(Binding binding) {
        registered.add(binding);
    }
}
