package camera;

import java.util.concurrent.Executor;

/** A camera whose session work runs on its own executor. */
public class SessionCamera {
    public final Executor executor;

    public SessionCamera(Executor executor) {
        this.executor = executor;
    }
}
