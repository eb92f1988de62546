package appstate;

/** Told when the app's boolean state (e.g. foreground) changes. */
public interface AppStateListener {
    void onStateChanged(boolean value);
}
