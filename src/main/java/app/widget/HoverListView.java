package app.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * A drop-down list that tracks hover; while a hover resolve is pending (hoverResolver set) drawable
 * state changes are held back (TaskRunnable 16 clears it and applies them).
 */
public class HoverListView extends ListView {
    public Runnable hoverResolver;

    public HoverListView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        if (hoverResolver != null) {
            return;
        }
        super.drawableStateChanged();
    }
}
