package app.dispatcher;

/** Where a publisher's tasks are handed to. */
public interface Dispatcher {
}
