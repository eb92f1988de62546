package datastore;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * File storage: where a store's file is (produceFile) and how its coordinator is made
 * (coordinatorProducer). activeFiles holds the paths of the files with an active store, guarded
 * by activeFilesLock.
 */
public final class FileStorage {
    public static final Set activeFiles = new LinkedHashSet();
    public static final Object activeFilesLock = new Object();
    public final Function1 coordinatorProducer;
    public final Function0 produceFile;

    public FileStorage(Function0 produceFile) {
        this.coordinatorProducer = new StoreLambda(1, null);
        this.produceFile = produceFile;
    }
}
