package V0;

import concurrent.Completer;

/** Kind 21: the camera's session update, run on its executor; completes the update's future. */
public class C_2 implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public C_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (kind == 21) {
            ((Completer) b).set(null);
        }
    }
}
