// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding, answered from the places
// in PoiData instead of AMap's server. The nearest POI within the query's radius gives the
// address; the AOIs and business areas whose extent holds the point give the area names.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {
    public GeocodeSearch(Context context) throws AMapException {
        PoiData.requireReady();
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        PoiData.requireReady();
        if (query == null || query.point == null) {
            throw new AMapException("invalid parameter: no point to look up");
        }
        LatLonPoint point = query.point;
        List<PoiData.Place> pois = near(point, "poi", query.radius);
        List<PoiData.Place> aois = near(point, "aoi", -1);
        List<PoiData.Place> areas = near(point, "business", -1);

        String building = null;
        String neighborhood = null;
        for (PoiData.Place aoi : aois) {
            // Buildings are the AOIs of type 1202xx (office and commercial buildings).
            if (aoi.type.startsWith("1202")) {
                building = building == null ? aoi.name : building;
            } else {
                neighborhood = neighborhood == null ? aoi.name : neighborhood;
            }
        }

        List<PoiItem> poiItems = new ArrayList<>();
        List<AoiItem> aoiItems = new ArrayList<>();
        List<BusinessArea> areaItems = new ArrayList<>();
        if ("all".equalsIgnoreCase(query.extensions)) {
            for (PoiData.Place poi : pois) {
                poiItems.add(poi.toPoiItem((int) Math.round(PoiData.distance(point, poi.point))));
            }
            for (PoiData.Place aoi : aois) {
                aoiItems.add(new AoiItem(aoi.name));
            }
            for (PoiData.Place area : areas) {
                areaItems.add(new BusinessArea(area.name));
            }
        }

        if (pois.isEmpty()) {
            return new RegeocodeAddress(null, null, null, null, new StreetNumber(null, null),
                building, neighborhood, poiItems, aoiItems, areaItems);
        }
        PoiData.Place nearest = pois.get(0);
        String city = nearest.city.equals(nearest.province) ? "" : nearest.city;
        String formatAddress = nearest.province + city + nearest.district + nearest.street + nearest.number;
        return new RegeocodeAddress(formatAddress, nearest.province, nearest.city, nearest.adcode,
            new StreetNumber(nearest.street, nearest.number), building, neighborhood,
            poiItems, aoiItems, areaItems);
    }

    // Places of one kind within maxMeters of the point (within an area's own extent when
    // maxMeters is negative), nearest first.
    private static List<PoiData.Place> near(LatLonPoint point, String kind, double maxMeters) {
        List<PoiData.Place> found = new ArrayList<>();
        for (PoiData.Place place : PoiData.places()) {
            double limit = maxMeters < 0 ? place.radius : maxMeters;
            if (place.kind.equals(kind) && PoiData.distance(point, place.point) <= limit) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(place -> PoiData.distance(point, place.point)));
        return found;
    }
}
