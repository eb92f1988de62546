package datastore;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * File storage: where a store's file is (b) and how its coordinator is made (a). c holds the
 * paths of the files with an active store, guarded by d.
 */
public final class Q_2 {
    public static final Set c = new LinkedHashSet();
    public static final Object d = new Object();
    public final Y8.l_2 a;
    public final Y8.a_2 b;

    public Q_2(Y8.a_2 produceFile) {
        this.a = new T1.a_2(1, null);
        this.b = produceFile;
    }
}
