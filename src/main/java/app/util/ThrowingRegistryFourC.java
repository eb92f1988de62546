/*
 * Registers RowCursor bindings 1 to 4 for ContactRowLoader when first initialized. It exposes one
 * PairHandler that never completes handle normally.
 */
package app.util;

import handlers.PairHandler;
import support.Strings;

public final class ThrowingRegistryFourC implements PairHandler {
    public static final ThrowingRegistryFourC INSTANCE = new ThrowingRegistryFourC();

    static {
        // Bindings are made in ascending order after INSTANCE already exists.
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(1, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(2, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(3, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(4, RegistrationPolicy.DEFAULT)));
    }

    @Override
    public final void handle(Object value, Object extra) {
        // Throws based only on value, and the second argument is ignored.
        throw cn.jpush.android.ab.e_2.f(value);
    }
}
