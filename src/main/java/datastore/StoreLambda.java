package datastore;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The store's small lambdas, by kind: 0 gives the file (target), 1 makes a file's coordinator, 2
 * maps a loaded state to its value, 3 releases the file (target) when its connection closes.
 */
public final class StoreLambda implements Function0, Function1, Function2 {
    public final int kind;
    public final Object target;

    public StoreLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        if (kind == 0) {
            return target;
        }
        synchronized (FileStorage.activeFilesLock) {
            FileStorage.activeFiles.remove(((File) target).getAbsolutePath());
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object file) {
        return new FileCoordinator();
    }

    @Override
    public Object invoke(Object state, Object completion) {
        return ((LoadedState) state).value;
    }
}
