/*
 * Coroutine context element that ties a DataStoreImpl to the element that was active around it,
 * forming a chain through parent. checkNotNested walks that chain and throws if the given store
 * already appears in it.
 */
package datastore;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DataStoreContext implements CoroutineContext.Element {
    /**
     * Kept as an explicit link because every instance shares one key. Adding a new instance to a
     * context replaces the old one, so only this field preserves the outer stores.
     */
    public final DataStoreContext parent;
    public final DataStoreImpl dataStore;

    public DataStoreContext(DataStoreContext parent, DataStoreImpl dataStore) {
        this.parent = parent;
        this.dataStore = dataStore;
    }

    @Override
    public final Object fold(Object value, Function2 operation) {
        // As a single element, folding applies the operation once, to this element alone.
        return operation.invoke(value, this);
    }

    /**
     * Recurses from this element up through each parent. Only the outermost element, whose parent
     * is null, ends the walk without a check of its own parent.
     */
    public final void checkNotNested(DataStoreImpl dataStore) {
        String message;
        // Compared by reference, so another DataStoreImpl instance passes even if it uses the same
        // file.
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
    public final CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // When the given context is EmptyCoroutineContext.INSTANCE, this element is returned
        // directly without being folded.
        return context == EmptyCoroutineContext.INSTANCE ? this : (CoroutineContext) context.fold(this, new PlusFoldStep(1));
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public final CoroutineContext.Key getKey() {
        // Every DataStoreContext returns this same key, so a context can hold at most one of them
        // at a time.
        return DataStoreContextKey.INSTANCE;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }
}
