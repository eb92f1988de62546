// Stand-in for the AMap search server's data and checks: the places in pois.tsv (beside this
// file), the key and privacy check the server makes, and distances between points.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiData {
    // One row of pois.tsv. kind is "poi", "aoi" or "business"; radius is an area's extent.
    public static final class Place {
        public final String kind;
        public final String id;
        public final String type;
        public final LatLonPoint point;
        public final double radius;
        public final String name;
        public final String street;
        public final String number;
        public final String district;
        public final String adcode;
        public final String city;
        public final String province;

        Place(String[] f) {
            kind = f[0];
            id = f[1];
            type = f[2];
            point = new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
            radius = f[5].isEmpty() ? 0 : Double.parseDouble(f[5]);
            name = f[6];
            street = f[7];
            number = f[8];
            district = f[9];
            adcode = f[10];
            city = f[11];
            province = f[12];
        }

        // The address line a search shows under the name.
        public String snippet() {
            return street + number;
        }

        public PoiItem toPoiItem(int distance) {
            return new PoiItem(id, point, name, snippet(), type, province, city, district, adcode, distance);
        }
    }

    private static List<Place> places;

    private PoiData() {
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            List<Place> loaded = new ArrayList<>();
            InputStream in = PoiData.class.getResourceAsStream("pois.tsv");
            if (in == null) {
                throw new IllegalStateException("pois.tsv is missing from the class path");
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.isBlank() && !line.startsWith("#")) {
                        loaded.add(new Place(line.split("\t", -1)));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            places = Collections.unmodifiableList(loaded);
        }
        return places;
    }

    // Throws as the server would when the privacy calls or the key are missing.
    public static void requireReady() throws AMapException {
        if (!ServiceSettings.privacyShown || !ServiceSettings.privacyAgreed) {
            throw new AMapException("privacy terms not shown or not agreed: call updatePrivacyShow and updatePrivacyAgree first");
        }
        String key = ServiceSettings.apiKey;
        // Only the key's presence is checked here: any non-blank string passes, whereas AMap's
        // server rejects a key it does not know.
        if (key == null || key.isBlank()) {
            throw new AMapException("no API key set");
        }
    }

    // Great-circle distance in meters.
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
