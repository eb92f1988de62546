package hooks;

/** Lifecycle callbacks of the owner a component is attached to. */
public interface LifecycleHook {
    void onCreate();

    void onResume();
}
