// Stand-in for appcompat's Toolbar (an AAR no registry here serves as a jar): mMenuView is its menu
// view; showOverflowMenu runs the app's merged TaskRunnable kind 17.
package androidx.appcompat.widget;

public class Toolbar {
    public ActionMenuView mMenuView;

    public void showOverflowMenu() {
        new app.cloudconfig.TaskRunnable(17, this).run();
    }
}
