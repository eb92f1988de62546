package widget;

import cursor.CursorHolder;

/** A cursor-backed list source whose cursor a SettingsObserver (mode 1) keeps current. */
public class AppServices extends CursorHolder {
}
