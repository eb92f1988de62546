package cursor;

import android.database.Cursor;

/**
 * A cursor kept current: while enabled, a content change requeries it and requeryResult keeps
 * whether that worked.
 */
public class CursorHolder {
    public boolean enabled;
    public Cursor cursor;
    public boolean requeryResult;
}
