package datastore;

import O6.Z5_2;

import datastore.M_2;
import datastore.k0_2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;

public final class DataStoreContext implements Q8.g_2 {
    public final DataStoreContext parent;
    public final M_2 dataStore;

    public DataStoreContext(DataStoreContext parent, M_2 dataStore) {
        this.parent = parent;
        this.dataStore = dataStore;
    }

    @Override
    public final Object c(Object value, Function2 operation) {
        return operation.invoke(value, this);
    }

    /**
     * Walks this context and then every parent. It throws if any level already holds the given
     * store, so a nested update on that store fails at once.
     */
    public final void checkNotNested(M_2 dataStore) {
        String message;
        // Compared by reference, so another M_2 instance passes even if it uses the same file.
        if (this.dataStore == dataStore) {
            message = "Calling updateData inside updateData on the same DataStore instance is not supported\nsince updates made in the parent updateData call will not be visible to the nested\nupdateData call. See https://issuetracker.google.com/issues/241760537 for details.";
            throw new IllegalStateException(message);
        }
        DataStoreContext parentContext = this.parent;
        if (parentContext != null) {
            parentContext.checkNotNested(dataStore);
        }
    }

    @Override
    public final Q8.i_2 e(Q8.i_2 context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // When the given context is Q8.j_2.a, this element is returned directly without being
        // folded.
        return context == Q8.j_2.a ? this : (Q8.i_2) context.c(this, new Q8.b_2(1));
    }

    @Override
    public final Q8.g_2 f(Q8.h_2 key) {
        return Z5_2.a(this, key);
    }

    @Override
    public final Q8.h_2 getKey() {
        return k0_2.a;
    }

    @Override
    public final Q8.i_2 j(Q8.h_2 key) {
        return Z5_2.b(this, key);
    }
}
