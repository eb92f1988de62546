package runtime;

import scheduling.LimitedRunner;

import java.util.concurrent.Executor;

/** The dispatcher under a limited runner: whether it wants the runner back, and dispatching it. */
public class ProfileValue {
    public final Executor executor;

    public ProfileValue(Executor executor) {
        this.executor = executor;
    }

    public boolean needsDispatch(LimitedRunner runner) {
        return true;
    }

    public void dispatch(LimitedRunner runner, Runnable worker) {
        executor.execute(worker);
    }
}
