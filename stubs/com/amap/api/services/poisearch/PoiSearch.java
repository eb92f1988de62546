// Stand-in for the AMap search SDK's PoiSearch: keyword, category, city and circle searches,
// answered from the places in PoiData instead of AMap's server.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;

    // Like the SDK's, this constructor throws nothing: missing privacy calls or key surface at
    // searchPOI.
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public PoiResult searchPOI() throws AMapException {
        PoiData.requireReady();
        if (query == null) {
            throw new AMapException("invalid parameter: no query");
        }
        String keyword = query.keyword == null ? "" : query.keyword.trim().toLowerCase(Locale.ROOT);
        LatLonPoint center = bound != null ? bound.center : query.location;
        List<PoiData.Place> nameMatches = new ArrayList<>();
        List<PoiData.Place> addressMatches = new ArrayList<>();
        for (PoiData.Place place : PoiData.places()) {
            if (!place.kind.equals("poi") || !typeMatches(place.type) || !cityMatches(place)) {
                continue;
            }
            if (bound != null && PoiData.distance(bound.center, place.point) > bound.radiusInMeters) {
                continue;
            }
            if (place.name.toLowerCase(Locale.ROOT).contains(keyword)) {
                nameMatches.add(place);
            } else if (place.snippet().toLowerCase(Locale.ROOT).contains(keyword)) {
                addressMatches.add(place);
            }
        }
        // Places matched by name rank before those matched only by address.
        List<PoiData.Place> found = nameMatches;
        found.addAll(addressMatches);
        if (center != null && (query.distanceSort || (bound != null && bound.isDistanceSort))) {
            found.sort(Comparator.comparingDouble(place -> PoiData.distance(center, place.point)));
        }

        int pageSize = Math.max(1, query.pageSize);
        int from = (Math.max(1, query.pageNum) - 1) * pageSize;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + pageSize; i++) {
            PoiData.Place place = found.get(i);
            int distance = center == null ? -1 : (int) Math.round(PoiData.distance(center, place.point));
            page.add(place.toPoiItem(distance));
        }
        return new PoiResult(page);
    }

    // Query types is a '|'-separated list of codes; a code covers the codes under it
    // ("050000" every restaurant, "141200" every school, "141202" only itself).
    private boolean typeMatches(String type) {
        if (query.types == null || query.types.isBlank()) {
            return true;
        }
        for (String code : query.types.split("\\|")) {
            if (!code.isBlank() && type.startsWith(codePrefix(code.trim()))) {
                return true;
            }
        }
        return false;
    }

    // With city limit on, the place must lie in the query's city, given by name or adcode.
    private boolean cityMatches(PoiData.Place place) {
        String city = query.city == null ? "" : query.city.trim();
        if (!query.cityLimit || city.isEmpty()) {
            return true;
        }
        if (city.chars().allMatch(Character::isDigit)) {
            return place.adcode.startsWith(codePrefix(city));
        }
        return place.city.startsWith(city);
    }

    // A 6-digit code without its trailing "00" pairs: the part shared by every code under it.
    private static String codePrefix(String code) {
        String prefix = code;
        while (prefix.length() > 2 && prefix.endsWith("00")) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        return prefix;
    }

    public static class Query {
        private final String keyword;
        private final String types;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;
        private boolean cityLimit;
        private boolean distanceSort;
        private LatLonPoint location;

        public Query(String query, String ctgr, String city) {
            this.keyword = query;
            this.types = ctgr;
            this.city = city;
        }

        // Pages start at 1.
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        // "base" or "all"; the stand-in's items carry the same fields either way.
        public void setExtensions(String extensions) {
        }

        // The point distances are measured from when the search has no bound.
        public void setLocation(LatLonPoint location) {
            this.location = location;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }
}
