package core;

/** The engine's core module, registered in dispatch.AppContext by the engine start. */
public final class CoreModule {
}
