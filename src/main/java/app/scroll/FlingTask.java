package app.scroll;

import app.widget.HoverListView;

import android.widget.ListView;

/** One auto-scroll of a list (TaskRunnable 11, reposted each animation frame while running). */
public class FlingTask {
    public final HoverListView view;
    public final ListView listView;
    public final FlingScroller scroller = new FlingScroller();
    public boolean running;
    public boolean needsInit = true;
    public boolean needsCancel = true;

    public FlingTask(HoverListView view) {
        this.view = view;
        this.listView = view;
    }

    /** Whether the list can still scroll the way the scroller goes. */
    public boolean canScroll() {
        return scroller.scale != 0f && listView.canScrollList(scroller.scale > 0f ? 1 : -1);
    }
}
