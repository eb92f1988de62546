package G;

import android.view.Surface;

/** Kind 2: when the camera is done with the surface, releases it. */
public class o_2 {
    public final int kind;
    public final Object target;

    public o_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void accept(Object result) {
        if (kind == 2) {
            ((Surface) target).release();
        }
    }
}
