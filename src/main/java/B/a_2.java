package B;

import android.view.View;

/** A test on a view. */
public interface a_2 {
    boolean a(View view);
}
