// Stand-in for the AMap search SDK's PoiItem: one place of a search result.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private final String typeCode;
    private final String provinceName;
    private final String cityName;
    private final String adName;
    private final String adCode;
    private final int distance;

    /**
     * The SDK's PoiItem has a public constructor taking id, point, title and snippet; this one is
     * package-private, so code outside this package cannot build a PoiItem.
     */
    PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet, String typeCode,
            String provinceName, String cityName, String adName, String adCode, int distance) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
        this.typeCode = typeCode;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
        this.adCode = adCode;
        this.distance = distance;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdCode() {
        return adCode;
    }

    // Meters from the search's center, or -1 when the search had no center.
    public int getDistance() {
        return distance;
    }
}
