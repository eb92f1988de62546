package handlers;

import app.adapter.TaskHandler;

/** The engine's shared handlers: taskHandler is the reporter's task handler (kind 21). */
public final class HandlerRegistry {
    public static final HandlerRegistry INSTANCE = new HandlerRegistry();

    public final Object taskHandler = new TaskHandler(21);

    private HandlerRegistry() {
    }
}
