package datastore;

import datastore.M_2;

public final class ReadDataContinuation extends S8.c {
    public final M_2 owner;
    public Object value;
    public M_2 store;
    public g9.m_2 scope;
    public Object data;
    public int flags;

    public ReadDataContinuation(M_2 owner, S8.c completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object k(Object value) {
        this.value = value;
        // Records the value and sets bit 31 of flags, then re-enters M_2.c with a null argument.
        flags |= 1 << 31;
        return M_2.c(owner, null, this);
    }
}
