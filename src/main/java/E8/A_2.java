package E8;


import datastore.M_2;
import datastore.UpdateContinuation;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlinx.coroutines.flow.Flow;

/**
 * The preferences DataStore: data, and f = updateData (edit) over the engine M_2.
 */
public final class A_2 {
    public final M_2 delegate;
    public final Flow data;

    public A_2(M_2 delegate) {
        this.delegate = delegate;
        this.data = delegate.data;
    }

    /** Runs transform (a suspend function of mutable preferences); returns the new preferences. */
    public final Object f(Object transform, Continuation completion) {
        UpdateContinuation c;
        if (completion instanceof UpdateContinuation && (((UpdateContinuation) completion).flags & Integer.MIN_VALUE) != 0) {
            c = (UpdateContinuation) completion;
            c.flags -= Integer.MIN_VALUE;
        } else {
            c = new UpdateContinuation(this, completion);
        }
        Object result = c.data;
        switch (c.flags) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.flags = 1;
                return M_2.c(delegate, transform, c);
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
