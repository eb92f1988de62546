package registry;

import session.Channel;

/** Channels registered with a handle; prune drops entries whose channel is closed. */
public class Registry {
    public final EntryTable entries = new EntryTable();
    public final int handle;

    public Registry(int handle) {
        this.handle = handle;
    }

    public synchronized void prune() {
        entries.items.removeIf(e -> e.channel instanceof Channel && ((Channel) e.channel).guard.closed);
    }
}
