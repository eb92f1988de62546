/*
 * Saved state for a suspended PreferenceDataStore.updateData call. It holds the resumed data and
 * flag bits, and every resumption calls updateData again with a null first argument and this
 * continuation.
 */
package datastore;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateContinuation extends ContinuationImpl {
    public final PreferenceDataStore store;
    public Object data;
    public int flags;

    public UpdateContinuation(PreferenceDataStore store, Continuation completion) {
        super(completion);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object data) {
        this.data = data;
        // Sets bit 31 of flags, then re-enters store.updateData with this continuation.
        flags |= 1 << 31;
        return this.store.updateData(null, this);
    }
}
