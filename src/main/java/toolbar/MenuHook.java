package toolbar;

/** Told when a menu's items change: enabled state and item count. */
public interface MenuHook {
    void onEnabledChanged(boolean enabled);

    void onCountChanged(int count);
}
