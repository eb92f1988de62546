// Stand-in for the AMap search SDK's RegeocodeQuery: a point to name, the radius in meters to
// look around it, and its coordinate type ("autonavi" or "gps"; the stand-in takes every point
// as AMap coordinates).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;
    // "base" gives the address only; "all" adds the nearby POIs, AOIs and business areas.
    String extensions = "base";

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }
}
