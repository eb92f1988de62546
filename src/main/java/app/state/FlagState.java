package app.state;

/** Whether the cell radio is off (airplane mode), kept current by its EventDispatcher. */
public final class FlagState {
    public boolean cellDisabled;
}
