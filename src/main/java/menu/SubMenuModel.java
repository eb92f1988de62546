/*
 * Forwards getRootMenu up the parent chain, so a submenu at any depth reports the top-level menu
 * as its root.
 */
package menu;

/** A submenu: opened from item of parentMenu. */
public class SubMenuModel extends MenuModel {
    public final MenuModel parentMenu;
    public final Object item;

    public SubMenuModel(MenuModel parentMenu, Object item) {
        this.parentMenu = parentMenu;
        this.item = item;
    }

    @Override
    public MenuModel getRootMenu() {
        return parentMenu.getRootMenu();
    }
}
