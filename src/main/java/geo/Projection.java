package geo;

/** Map projections. */
public final class Projection {
    private Projection() {
    }

    /** The Mercator y of a latitude in radians: ln(tan(pi/4 + lat/2)). */
    public static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + latitude / 2));
    }
}
