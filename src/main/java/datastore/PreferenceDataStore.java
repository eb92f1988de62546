/*
 * Adapts a DataStoreImpl to the preferences API. data is the delegate's flow. updateData hands the
 * transform to DataStoreImpl.transformAndWrite. close closes the delegate, which makes its state
 * final and releases its file.
 */
package datastore;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * The preferences DataStore: data, and updateData (edit) over the engine DataStoreImpl.
 */
public final class PreferenceDataStore {
    public final DataStoreImpl delegate;
    public final Flow data;

    public PreferenceDataStore(DataStoreImpl delegate) {
        this.delegate = delegate;
        this.data = delegate.data;
    }

    /** Runs transform (a suspend function of mutable preferences); returns the new preferences. */
    public final Object updateData(Object transform, Continuation completion) {
        UpdateContinuation c;
        // A continuation of this type with the high bit set is being resumed, so clearing the bit
        // restores its label. Any other completion gets a fresh wrapper.
        if (completion instanceof UpdateContinuation && (((UpdateContinuation) completion).flags & Integer.MIN_VALUE) != 0) {
            c = (UpdateContinuation) completion;
            c.flags -= Integer.MIN_VALUE;
        } else {
            c = new UpdateContinuation(this, completion);
        }
        Object result = c.data;
        // Label 1 is reached only on resumption, where result holds the new preferences or a
        // failure that throwOnFailure rethrows.
        switch (c.flags) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.flags = 1;
                // Passes through either the frozen preferences or COROUTINE_SUSPENDED.
                return DataStoreImpl.transformAndWrite(delegate, transform, c);
            case 1:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    public void close() {
        delegate.close();
    }
}
