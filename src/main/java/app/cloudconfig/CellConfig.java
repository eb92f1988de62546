package app.cloudconfig;

/** The cell-scan config in force (EventDispatcher keeps it current). */
public final class CellConfig {
}
