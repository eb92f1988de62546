package menu;

/** Told when a menu closes and asked whether opening a submenu was handled. */
public interface MenuCallback {
    void forwardEvent(MenuModel menuModel, boolean allMenusAreClosing);

    boolean isHandled(MenuModel menuModel);
}
