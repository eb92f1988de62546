package camera;

import concurrent.Completer;

/** Kind 21: the camera's session update, run on its executor; completes the update's future. */
public class SessionUpdateTask implements Runnable {
    public final int kind;
    public final Object camera;
    public final Object completer;

    public SessionUpdateTask(int kind, Object camera, Object completer) {
        this.kind = kind;
        this.camera = camera;
        this.completer = completer;
    }

    @Override
    public void run() {
        if (kind == 21) {
            ((Completer) completer).set(null);
        }
    }
}
