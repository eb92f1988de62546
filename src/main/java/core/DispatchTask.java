package core;

import algo.AlgoDispatcher;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A task posted to a dispatcher's handler. Kind 7 feeds value (a GNSS fix) to target, an
 * AlgoDispatcher.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;
    public final boolean flag;

    public DispatchTask(int kind, Object target, Object value, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 7:
                ((AlgoDispatcher) this.target).feed((AmapLocation) this.value);
                return;
            default:
                throw new IllegalStateException("unknown dispatch kind " + this.kind);
        }
    }
}
