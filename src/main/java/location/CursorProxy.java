/*
 * Wraps an Android Cursor so that reads never throw. Every method first checks whether the cursor
 * is closed, then forwards the call. A closed cursor or any exception gives a fixed fallback value
 * instead, with the exception logged under the "CursorProxy" tag.
 */
package location;

import dispatch.Logger;

import android.database.Cursor;

import java.io.Closeable;

public final class CursorProxy implements Closeable {
    public final Cursor cursor;

    public CursorProxy(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Closing again after the cursor is closed does nothing, and a failure while closing is logged
     * rather than thrown.
     */
    public final void close() {
        Cursor cursor = this.cursor;
        try {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logException(e, "CursorProxy");
        }
    }

    public final byte[] getBlob(int columnIndex) {
        Cursor cursor = this.cursor;
        try {
            if (!cursor.isClosed()) {
                return cursor.getBlob(columnIndex);
            }
        } catch (Exception e) {
            Logger.logException(e, "CursorProxy");
        }
        // Null stands for both a closed cursor and a failed read, so callers cannot tell these
        // apart from a null column value.
        return null;
    }

    public final int getColumnIndex(String columnName) {
        Cursor cursor = this.cursor;
        try {
            if (!cursor.isClosed()) {
                return cursor.getColumnIndex(columnName);
            }
        } catch (Exception e) {
            Logger.logException(e, "CursorProxy");
        }
        // A closed cursor or a failure gives 0, the same value as the first column's index, while
        // a missing column gives whatever the cursor itself returns.
        return 0;
    }

    public final int getCount() {
        Cursor cursor = this.cursor;
        try {
            if (!cursor.isClosed()) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            Logger.logException(e, "CursorProxy");
        }
        // A closed cursor reports 0 rows, the same as an empty result.
        return 0;
    }

    public final int getInt(int columnIndex) {
        Cursor cursor = this.cursor;
        try {
            if (!cursor.isClosed()) {
                return cursor.getInt(columnIndex);
            }
        } catch (Exception e) {
            Logger.logException(e, "CursorProxy");
        }
        // 0 on a closed cursor or failure, the same as a stored zero.
        return 0;
    }

    public final long getLong(int columnIndex) {
        Cursor cursor = this.cursor;
        try {
            if (!cursor.isClosed()) {
                return cursor.getLong(columnIndex);
            }
        } catch (Exception e) {
            Logger.logException(e, "CursorProxy");
        }
        // 0L on a closed cursor or failure, the same as a stored zero.
        return 0;
    }

    public final String getString(int columnIndex) {
        Cursor cursor = this.cursor;
        try {
            if (!cursor.isClosed()) {
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            Logger.logException(e, "CursorProxy");
        }
        return null;
    }

    public final boolean isAfterLast() {
        Cursor cursor = this.cursor;
        try {
            if (!cursor.isClosed()) {
                return cursor.isAfterLast();
            }
        } catch (Exception e) {
            Logger.logException(e, "CursorProxy");
        }
        // False on a closed cursor, so a loop testing isAfterLast would keep going unless another
        // call stops it.
        return false;
    }

    public final boolean moveToFirst() {
        Cursor cursor = this.cursor;
        try {
            if (!cursor.isClosed()) {
                return cursor.moveToFirst();
            }
        } catch (Exception e) {
            Logger.logException(e, "CursorProxy");
        }
        // False on a closed cursor or failure, the same answer as an empty result.
        return false;
    }

    public final boolean moveToNext() {
        Cursor cursor = this.cursor;
        try {
            if (!cursor.isClosed()) {
                return cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.logException(e, "CursorProxy");
        }
        // False on a closed cursor or failure, so a loop driven by moveToNext ends instead of
        // throwing.
        return false;
    }
}
