package toolbar;

import menu.MenuCallback;
import menu.MenuModel;

/** An action bar's menu presenter: its own menu and the callback it reports to. */
public class ActionMenuController {
    public MenuModel menu;
    public MenuCallback callback;
}
