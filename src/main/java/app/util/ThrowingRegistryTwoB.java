/*
 * Registers two RowCursor bindings, 1 and 2, for ContactRowLoader during class initialization. Its
 * shared handler never returns normally.
 */
package app.util;

import handlers.PairHandler;
import support.Strings;

public final class ThrowingRegistryTwoB implements PairHandler {
    public static final ThrowingRegistryTwoB INSTANCE = new ThrowingRegistryTwoB();

    static {
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(1, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(2, RegistrationPolicy.DEFAULT)));
    }

    @Override
    public final void handle(Object value, Object extra) {
        // The second argument is ignored, so only value shapes the thrown result.
        throw cn.jpush.android.ab.e_2.f(value);
    }
}
