package datastore;

import datastore.M_2;

public final class HandleContinuation extends S8.c {
    public final M_2 owner;
    public Object value;
    public int flags;
    public int count;
    public M_2 store;

    public HandleContinuation(M_2 owner, S8.c completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object k(Object value) {
        this.value = value;
        // Records the value and sets bit 31 of flags, then resumes through owner.h.
        this.flags |= 1 << 31;
        return this.owner.h(this);
    }
}
