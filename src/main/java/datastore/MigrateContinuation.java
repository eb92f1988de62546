package datastore;

import datastore.M_2;

public final class MigrateContinuation extends S8.c {
    public final M_2 owner;
    public M_2 store;
    public Object value;
    public o9.c scope;
    public int flags;

    public MigrateContinuation(M_2 owner, S8.c completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object k(Object value) {
        this.value = value;
        // Records the value and sets bit 31 of flags before re-entering M_2.b.
        flags |= 1 << 31;
        return M_2.b(owner, this);
    }
}
