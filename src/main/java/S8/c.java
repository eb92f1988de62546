package S8;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Kotlin's ContinuationImpl under its obfuscated name: k is invokeSuspend. Kotlin's own
 * resumeWith drives it, and a finished k resumes the completion.
 */
public abstract class c extends ContinuationImpl {
    public c(Continuation completion) {
        super(completion);
    }

    c(Continuation completion, CoroutineContext context) {
        super(completion, context);
    }

    public abstract Object k(Object result);

    @Override
    protected final Object invokeSuspend(Object result) {
        return k(result);
    }

    /** A continuation of Kotlin's own code seen as one of these: it hands the result on. */
    public static c of(Continuation completion) {
        return completion instanceof c ? (c) completion : of(completion, completion.getContext());
    }

    /** The same, running in the given context. */
    public static c of(Continuation completion, CoroutineContext context) {
        return new c(completion, context) {
            @Override
            public Object k(Object result) {
                ResultKt.throwOnFailure(result);
                return result;
            }
        };
    }
}
