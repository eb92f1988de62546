package app.util;

/** A row cursor by its index, registered under a policy. */
public final class RowCursor {
    public final int index;
    public final RegistrationPolicy policy;

    public RowCursor(int index, RegistrationPolicy policy) {
        this.index = index;
        this.policy = policy;
    }
}
