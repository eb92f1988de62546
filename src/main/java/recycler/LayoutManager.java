package recycler;

import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView's layout manager as the bounds checks read it: the recycler view it lays out and
 * that view's height; padding and children come from the view, 0 and null without one.
 */
public class LayoutManager {
    public ViewGroup recyclerView;
    public int height;

    /** Attaches the recycler view and takes its measured height. */
    public void setRecyclerView(ViewGroup view) {
        this.recyclerView = view;
        this.height = view == null ? 0 : view.getHeight();
    }

    public int getPaddingTop() {
        return recyclerView != null ? recyclerView.getPaddingTop() : 0;
    }

    public int getPaddingBottom() {
        return recyclerView != null ? recyclerView.getPaddingBottom() : 0;
    }

    public View getChildAt(int index) {
        return recyclerView != null ? recyclerView.getChildAt(index) : null;
    }
}
