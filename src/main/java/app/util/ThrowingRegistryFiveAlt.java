/*
 * Registers ContactRowLoader bindings for RowCursor numbers 1 through 5 on class initialization.
 * Its single INSTANCE throws from every handle call.
 */
package app.util;

import handlers.PairHandler;
import support.Strings;

public final class ThrowingRegistryFiveAlt implements PairHandler {
    public static final ThrowingRegistryFiveAlt INSTANCE = new ThrowingRegistryFiveAlt();

    static {
        // These calls execute after INSTANCE is created. An exception here would fail class
        // initialization, leaving INSTANCE unusable.
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(1, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(2, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(3, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(4, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(5, RegistrationPolicy.DEFAULT)));
    }

    @Override
    public final void handle(Object value, Object extra) {
        // The second argument is never read, so only value affects what is thrown.
        throw cn.jpush.android.ab.e_2.f(value);
    }
}
