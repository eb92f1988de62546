package app.widget;

/** Shows an action menu's overflow items (the presenter behind the toolbar's "more" button). */
public class OverflowPresenter {
    public boolean overflowShown;
    public int overflowCount;

    /** Opens the overflow menu; false when it has no items or is already open. */
    public boolean showOverflow() {
        if (overflowShown || overflowCount == 0) {
            return false;
        }
        overflowShown = true;
        return true;
    }
}
