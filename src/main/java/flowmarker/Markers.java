package flowmarker;

import symbols.Token;

/** Marker values of the state cells. */
public final class Markers {
    private Markers() {
    }

    /** Stands for null inside a StateCell. */
    public static final Token NULL_VALUE = new Token("NULL");
}
