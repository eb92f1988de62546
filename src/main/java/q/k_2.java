package q;

import java.util.concurrent.Executor;

/** A camera whose session work runs on its own executor. */
public class k_2 {
    public final Executor c;

    public k_2(Executor executor) {
        this.c = executor;
    }
}
