package app.cell;

/** A network-location session's cell side (LocationSession.cellManager); the session only holds it. */
public final class CellManager {
}
