// Stand-in for the AMap search SDK's RegeocodeAddress: the address found for a point, with the
// places around it.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * The SDK's RegeocodeAddress also reports district, township, roads and crossroads; this stub
 * keeps only the fields below, each set once by its constructor.
 */
public class RegeocodeAddress {
    private final String formatAddress;
    private final String province;
    private final String city;
    private final String adCode;
    private final StreetNumber streetNumber;
    private final String building;
    private final String neighborhood;
    private final List<PoiItem> pois;
    private final List<AoiItem> aois;
    private final List<BusinessArea> businessAreas;

    RegeocodeAddress(String formatAddress, String province, String city, String adCode,
                     StreetNumber streetNumber, String building, String neighborhood,
                     List<PoiItem> pois, List<AoiItem> aois, List<BusinessArea> businessAreas) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.adCode = adCode;
        this.streetNumber = streetNumber;
        this.building = building;
        this.neighborhood = neighborhood;
        this.pois = pois;
        this.aois = aois;
        this.businessAreas = businessAreas;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public String getBuilding() {
        return building;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public List<AoiItem> getAois() {
        return aois;
    }

    public List<BusinessArea> getBusinessAreas() {
        return businessAreas;
    }
}
