/*
 * Binds ContactRowLoader to RowCursor 1 once, when the class initializes. Its shared handler
 * always throws, using only the first argument.
 */
package app.util;

import handlers.PairHandler;
import support.Strings;

public final class ThrowingRegistryOneAlt implements PairHandler {
    public static final ThrowingRegistryOneAlt INSTANCE = new ThrowingRegistryOneAlt();

    static {
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(1, RegistrationPolicy.DEFAULT)));
    }

    @Override
    public final void handle(Object value, Object extra) {
        throw cn.jpush.android.ab.e_2.f(value);
    }
}
