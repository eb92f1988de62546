// Stand-in for the AMap 3D map engine's route overlay: the route's points (lat, lng pairs).
package com.autonavi.base.ae.gmap.gloverlay;

public class RouteOverlayInner {
    public final double[] points;

    public RouteOverlayInner(double[] points) {
        this.points = points;
    }
}
