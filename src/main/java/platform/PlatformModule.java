package platform;

/** The engine's platform module, registered in dispatch.AppContext by the engine start. */
public final class PlatformModule {
}
