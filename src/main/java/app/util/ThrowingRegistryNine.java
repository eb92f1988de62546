/*
 * Registers nine RowCursor bindings for ContactRowLoader, numbered 1 through 9 with the default
 * policy, the first time the class is initialized. The singleton INSTANCE is a PairHandler whose
 * handle call cannot complete normally.
 */
package app.util;

import handlers.PairHandler;
import support.Strings;

public final class ThrowingRegistryNine implements PairHandler {
    public static final ThrowingRegistryNine INSTANCE = new ThrowingRegistryNine();

    static {
        // Static initializers run in text order, so INSTANCE already exists when these calls
        // execute. Cursors are bound in ascending order once per class load, and an exception from
        // any call would fail class initialization.
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(1, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(2, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(3, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(4, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(5, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(6, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(7, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(8, RegistrationPolicy.DEFAULT)));
        Strings.register(Strings.bind(ContactRowLoader.class, new RowCursor(9, RegistrationPolicy.DEFAULT)));
    }

    /**
     * Always ends in a throw: either what e_2.f returns for value, or an exception from the call
     * itself.
     */
    @Override
    public final void handle(Object value, Object extra) {
        // The second argument is not read, so it has no influence on what is thrown.
        throw cn.jpush.android.ab.e_2.f(value);
    }
}
