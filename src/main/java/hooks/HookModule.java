package hooks;

/** The engine's hooks module, registered in dispatch.AppContext by the engine start. */
public final class HookModule {
}
