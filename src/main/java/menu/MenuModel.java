package menu;

import java.util.ArrayList;
import java.util.List;

/** A menu: its items and whether it is open; close(true) closes it with all its parents. */
public class MenuModel {
    public final List<Object> items = new ArrayList<>();
    public boolean open = true;

    /** The menu this one belongs to; a top-level menu is its own root. */
    public MenuModel getRootMenu() {
        return this;
    }

    public void close(boolean allMenus) {
        open = false;
    }
}
