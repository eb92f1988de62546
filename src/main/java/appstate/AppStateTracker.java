package appstate;

import observable.BooleanState;

/** Tracks one app state on the main thread (StateDispatchTask kind 1 changes it). */
public class AppStateTracker {
    public final BooleanState state;

    public AppStateTracker(boolean initial, AppStateListener listener) {
        this.state = new BooleanState(initial, listener);
    }
}
