package recycler;

import android.view.View;

/** RecyclerView's ViewBoundsCheck callback: the parent's usable span and each child's outer edges. */
public interface BoundsCallback {
    View getChildAt(int index);

    int getParentStart();

    int getParentEnd();

    int getChildStart(View view);

    int getChildEnd(View view);
}
