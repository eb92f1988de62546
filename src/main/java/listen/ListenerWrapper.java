package listen;

import task.TaskHandler;

/**
 * One listener of a provider with the handler its callbacks run on; dispatch hands one event
 * (type 1 location, 2 status, 3 provider enabled, 4 provider disabled) to target.
 */
public abstract class ListenerWrapper {
    public final Object target;
    public final TaskHandler handler;

    public ListenerWrapper(Object target, TaskHandler handler) {
        this.target = target;
        this.handler = handler;
    }

    public abstract void dispatch(Object data, int type, int status, int extra);
}
