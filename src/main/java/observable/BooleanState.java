package observable;

/** A boolean value and the listener (appstate.AppStateListener) told of its changes. */
public class BooleanState {
    public boolean value;
    public Object listener;

    public BooleanState(boolean value, Object listener) {
        this.value = value;
        this.listener = listener;
    }
}
