package extras;

/** The engine's extras module, registered in dispatch.AppContext by the engine start. */
public final class ExtraModule {
}
