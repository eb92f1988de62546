package x;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

/** The camera's request for a surface of size {@code b}. */
public class k0_2 {
    public final Size b;
    public Surface surface;
    public Executor executor;
    public G.o_2 listener;

    public k0_2(Size resolution) {
        this.b = resolution;
    }

    /** Provides the surface; {@code listener} runs on {@code executor} when the camera is done with it. */
    public void a(Surface surface, Executor executor, G.o_2 listener) {
        this.surface = surface;
        this.executor = executor;
        this.listener = listener;
    }
}
