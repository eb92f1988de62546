package datastore;

import datastore.M_2;
import datastore.Q_2;
import datastore.U_2;
import datastore.g0_2;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FileProducer extends Lambda implements Function0 {
    public final M_2 store;
    public final int mode;

    public FileProducer(M_2 store, int mode) {
        super(0);
        this.mode = mode;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        try {
            // Mode 0 reads b from the U_2 that j already supplies. Any other mode builds a new U_2
            // and claims its file path.
            switch (this.mode) {
                case 0:
                    return ((U_2) this.store.j.getValue()).b;
                default:
                    Q_2 holder = this.store.a;
                    // The canonical path makes different spellings of one file map to a single
                    // registry entry.
                    File canonicalFile = ((File) holder.b.invoke()).getCanonicalFile();
                    Object lock = Q_2.d;
                    // The check and the add must stay under Q_2.d together. Otherwise two callers
                    // could both pass the check for the same path.
                    synchronized (lock) {
                        String absolutePath = canonicalFile.getAbsolutePath();
                        Set paths = Q_2.c;
                        if (paths.contains(absolutePath)) {
                            throw new IllegalStateException(("There are multiple DataStores active for the same file: " + absolutePath + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).").toString());
                        }
                        Intrinsics.checkNotNullExpressionValue(absolutePath, "path");
                        paths.add(absolutePath);
                    }
                    return new U_2(
                            canonicalFile,
                            (g0_2) holder.a.invoke(canonicalFile),
                            new T1.a_2(3, canonicalFile));
            }
        } catch (IOException e) {
            // The IOException is rethrown as is, neither wrapped nor declared.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
