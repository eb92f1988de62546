/*
 * Shared statics; InitThread sets appContext, and volatile makes each write visible across
 * threads.
 */
package app.globals;

import android.content.Context;

public abstract class AppGlobals {
    public static final String[] DEFAULT_VALUES = {"", "", ""};
    public static volatile Context appContext = null;
    public static volatile boolean initialized = false;
}
