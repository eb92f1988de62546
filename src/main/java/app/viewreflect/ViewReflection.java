package app.viewreflect;

import android.widget.AbsListView;

import java.lang.reflect.Field;

/** AbsListView's hidden child-enabled flag, looked up once (null where the platform hides it). */
public final class ViewReflection {
    private ViewReflection() {
    }

    public static final Field cachedField = find();

    private static Field find() {
        try {
            Field field = AbsListView.class.getDeclaredField("mIsChildViewEnabled");
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }
}
