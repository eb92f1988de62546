package datastore;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FileProducer extends Lambda implements Function0 {
    public final DataStoreImpl store;
    public final int mode;

    public FileProducer(DataStoreImpl store, int mode) {
        super(0);
        this.mode = mode;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        try {
            // Mode 0 reads coordinator from the FileConnection that connection already supplies. Any
            // other mode builds a new FileConnection and claims its file path.
            switch (this.mode) {
                case 0:
                    return ((FileConnection) this.store.connection.getValue()).coordinator;
                default:
                    FileStorage holder = this.store.storage;
                    // The canonical path makes different spellings of one file map to a single
                    // registry entry.
                    File canonicalFile = ((File) holder.produceFile.invoke()).getCanonicalFile();
                    Object lock = FileStorage.activeFilesLock;
                    // The check and the add must stay under FileStorage.activeFilesLock together.
                    // Otherwise two callers could both pass the check for the same path.
                    synchronized (lock) {
                        String absolutePath = canonicalFile.getAbsolutePath();
                        Set paths = FileStorage.activeFiles;
                        if (paths.contains(absolutePath)) {
                            throw new IllegalStateException(("There are multiple DataStores active for the same file: " + absolutePath + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).").toString());
                        }
                        Intrinsics.checkNotNullExpressionValue(absolutePath, "path");
                        paths.add(absolutePath);
                    }
                    return new FileConnection(
                            canonicalFile,
                            (FileCoordinator) holder.coordinatorProducer.invoke(canonicalFile),
                            new StoreLambda(3, canonicalFile));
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
