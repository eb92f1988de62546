package lifecycle;

/**
 * Called when the owner is created and when it starts.
 */
public interface LifecycleCallback {
    void onStart();

    void onCreate();
}
