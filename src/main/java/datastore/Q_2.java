package datastore;

import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * File storage: where a store's file is (b) and how its coordinator is made (a). c holds the
 * paths of the files with an active store, guarded by d.
 */
public final class Q_2 {
    public static final Set c = new LinkedHashSet();
    public static final Object d = new Object();
    public final Function1 a;
    public final Function0 b;

    public Q_2(Function0 produceFile) {
        this.a = new T1.a_2(1, null);
        this.b = produceFile;
    }
}
