/*
 * Acts as the app's native side for the Flutter app: it registers one PlatformMethodHandler per
 * channel name and exposes place search, gallery saving, font-weight probing and map SDK setup as
 * public methods. Place search makes synchronous AMap search SDK calls and turns every result into
 * a map of plain fields (latitude, longitude, name, address, province, city, adcode, and poiId for
 * POIs). Because results from reverse geocoding, nearby search and keyword search share that
 * shape, they can be merged and deduplicated together. The font-weight readers turn several
 * device-specific settings into one adjustment in [-200, 200] through extractFontWeight and
 * toWeightAdjustment, or return null. A single-thread executor lives as long as the activity and
 * is shut down in onDestroy.
 */
package com.dramevik.linco;

import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.IterableUtils;

import dispatch.MathUtils;
import dispatch.RoundingUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import text.NumberParser;
import text.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import activity.BaseActivity;
import app.platform.PlatformMethodHandler;
import engine.FlutterEngine;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MainActivity extends BaseActivity {
    /**
     * One worker thread, so tasks submitted here run one at a time in submission order until
     * onDestroy shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** One channel a handler kind: 0 device info, 1 keep-awake, 2 image saving, 3 place search. */
    public static final String[] CHANNELS = {
        "com.dramevik.linco/device", "com.dramevik.linco/keep_awake", "com.dramevik.linco/save_image", "com.dramevik.linco/place_search"
    };

    /**
     * Each handler's kind is its channel's index in CHANNELS, so reordering the array changes
     * which handler kind serves each channel name.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine engine) {
        for (int kind = 0; kind < CHANNELS.length; kind++) {
            engine.setMethodCallHandler(CHANNELS[kind], new PlatformMethodHandler(this, kind));
        }
    }

    @Override
    public final void onDestroy() {
        // shutdown refuses new tasks but lets tasks already queued finish; it runs before the
        // superclass teardown.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Builds one page of places around a point. Page 1 starts with an entry for the point itself,
     * followed by the reverse-geocode POIs, deduplicated; if that yields fewer than pageSize
     * entries, page 1 of the keyword-less around search is appended, deduplicated again and cut to
     * pageSize. Later pages come only from the around search.
     */
    public final List<Map<String, Object>> searchNearby(
        double latitude,
        double longitude,
        String city,
        int page,
        int pageSize
    ) {
        LatLonPoint center = new LatLonPoint(latitude, longitude);
        // Normalises the paging inputs: a page of 0 or below becomes 1, and pageSize is clamped
        // into [1, 25], so a pageSize of 40 becomes 25.
        int safePage = page < 1 ? 1 : page;
        int safePageSize = MathUtils.clamp(pageSize, 1, 25);
        // Pages after the first skip reverse geocoding entirely, so the point's own entry appears
        // only on page 1.
        if (safePage > 1) {
            List<Map<String, Object>> pageResult = searchAround(center, city, "", safePage, safePageSize);
            Log.d(
                "AIChatAmapSearch",
                "nearby pageOnly page=" + safePage + " pageSize=" + safePageSize + " result=" + pageResult.size()
            );
            return pageResult;
        }

        ArrayList<Map<String, Object>> merged = new ArrayList<>();
        RegeocodeAddress regeocode = null;

        try {
            // Reverse geocodes within a radius of 1000 around the point. The "all" extensions
            // value asks for POIs, AOIs and business areas along with the address, and the code
            // below reads all of them.
            RegeocodeQuery query = new RegeocodeQuery(center, 1000.0F, "autonavi");
            query.setExtensions("all");
            GeocodeSearch geocodeSearch = new GeocodeSearch(this);
            regeocode = geocodeSearch.getFromLocation(query);
            String formatAddress = regeocode != null ? regeocode.getFormatAddress() : null;
            boolean hasAddress = formatAddress != null && !StringUtils.isBlank(formatAddress);
            List<PoiItem> regeocodePois = regeocode != null ? regeocode.getPois() : null;
            int regeocodePoiCount = regeocodePois == null ? 0 : regeocodePois.size();
            Log.d(
                "AIChatAmapSearch",
                "reverseGeocode hasAddress=" + hasAddress + " pois=" + regeocodePoiCount
            );
        } catch (AMapException error) {
            // Only AMapException is caught here; a failed lookup leaves regeocode null, so page 1
            // is then built from the around search alone.
            Log.w("AIChatAmapSearch", "reverse geocode failed: " + error.getErrorMessage(), error);
            regeocode = null;
        }

        if (regeocode != null) {
            String formatAddress = regeocode.getFormatAddress();
            boolean hasAddress = formatAddress != null && !StringUtils.isBlank(formatAddress);
            List<PoiItem> regeocodePois = regeocode.getPois();
            int regeocodePoiCount = regeocodePois == null ? 0 : regeocodePois.size();
            Log.d(
                "AIChatAmapSearch",
                "nearby reverse hasAddress=" + hasAddress + " pois=" + regeocodePoiCount
            );

            // Street and number are kept only when non-blank, so a missing StreetNumber leaves
            // roadName blank and firstNonBlank passes over it.
            StreetNumber streetNumber = regeocode.getStreetNumber();
            ArrayList<String> streetParts = new ArrayList<>();
            for (String part : ArrayUtils.asList(new String[]{
                streetNumber == null ? null : streetNumber.getStreet(),
                streetNumber == null ? null : streetNumber.getNumber()
            })) {
                if (part != null && !StringUtils.isBlank(part)) {
                    streetParts.add(part);
                }
            }
            String roadName = CollectionUtils.join(streetParts, "", null, null, null, 62);
            List<AoiItem> aois = regeocode.getAois();
            // Only the first AOI and the first business area are used; null lists are swapped for
            // empty ones, and a missing item gives a null name.
            AoiItem firstAoi = CollectionUtils.first(aois == null ? Collections.<AoiItem>emptyList() : aois);
            String aoiName = firstAoi == null ? null : firstAoi.getAoiName();
            List<BusinessArea> businessAreas = regeocode.getBusinessAreas();
            BusinessArea firstBusinessArea = CollectionUtils.first(
                businessAreas == null ? Collections.<BusinessArea>emptyList() : businessAreas
            );
            String districtName = firstBusinessArea == null ? null : firstBusinessArea.getName();

            // Picks the most specific non-blank name in this order: building, neighborhood, AOI,
            // business area, road, then full address. The fixed literal at the end means the name
            // is never empty.
            String currentLocationName = firstNonBlank(
                regeocode.getBuilding(),
                regeocode.getNeighborhood(),
                aoiName,
                districtName,
                roadName,
                regeocode.getFormatAddress(),
                "当前位置"
            );
            // The entry for the queried point uses the caller's own coordinates rather than
            // geocoded ones, and unlike poiToMap entries it has no poiId key.
            merged.add(MapsKt.mapOf(
                new Pair("latitude", latitude),
                new Pair("longitude", longitude),
                new Pair("name", currentLocationName),
                new Pair("address", regeocode.getFormatAddress() == null ? "" : regeocode.getFormatAddress()),
                new Pair("province", regeocode.getProvince() == null ? "" : regeocode.getProvince()),
                new Pair("city", regeocode.getCity() == null ? "" : regeocode.getCity()),
                new Pair("adcode", regeocode.getAdCode() == null ? "" : regeocode.getAdCode())
            ));

            List<PoiItem> nearbyPois = regeocode.getPois();
            for (PoiItem poi : nearbyPois != null ? nearbyPois : Collections.<PoiItem>emptyList()) {
                merged.add(poiToMap(poi));
            }
        }

        // Deduplicates before counting, so if the geocode data already fills the page, no second
        // network search is made.
        ArrayList<Map<String, Object>> deduped = dedupeByLocation(merged);
        if (deduped.size() >= safePageSize) {
            return CollectionUtils.take(safePageSize, deduped);
        }

        // The fallback always asks for page 1. The combined list is deduplicated again because the
        // same place may appear in both sources.
        List<Map<String, Object>> fallback = searchAround(center, city, "", 1, safePageSize);
        return CollectionUtils.take(safePageSize, dedupeByLocation(CollectionUtils.plus(deduped, fallback)));
    }

    /**
     * Returns the first argument that is non-null and not blank, trimmed; with no such argument it
     * returns "", never null. For example, (null, "  ", " Park ") gives "Park".
     */
    public static String firstNonBlank(String... values) {
        for (String value : values) {
            if (value != null && !StringUtils.isBlank(value)) {
                return StringUtils.trim(value).toString();
            }
        }
        return "";
    }

    // Drops entries without usable coordinates and duplicates by name, address and position.
    public static ArrayList<Map<String, Object>> dedupeByLocation(ArrayList<Map<String, Object>> values) {
        // add returns false for a key already seen, so the first occurrence wins and result keeps
        // the input order.
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        ArrayList<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> value : values) {
            // A value that is not a Double counts as missing, which covers the null coordinates
            // poiToMap writes for a POI without a location. The pair (0, 0) is also treated as no
            // position.
            Double latitude = value.get("latitude") instanceof Double ? (Double) value.get("latitude") : null;
            Double longitude = value.get("longitude") instanceof Double ? (Double) value.get("longitude") : null;
            if (latitude == null || longitude == null || (latitude == 0.0 && longitude == 0.0)) {
                continue;
            }
            String name = value.get("name") instanceof String ? (String) value.get("name") : "";
            String address = value.get("address") instanceof String ? (String) value.get("address") : "";
            // Coordinates are formatted to six decimals. Two entries with the same name and
            // address at 31.2304561 and 31.2304564 both give 31.230456, so they count as one.
            String key = CollectionUtils.join(
                ArrayUtils.asList(new String[]{
                    name == null ? "" : name,
                    address == null ? "" : address,
                    String.format("%.6f", latitude),
                    String.format("%.6f", longitude)
                }),
                "|",
                null,
                null,
                null,
                62
            );
            if (seen.add(key)) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Keyword search. When both coordinates are given it first tries the around search with the
     * keyword; only if that returns nothing does it run a keyword search that is not bound to an
     * area.
     */
    public final List<Map<String, Object>> searchByText(
        String keyword,
        String city,
        Double latitude,
        Double longitude,
        int page,
        int pageSize
    ) {
        int safePage = page < 1 ? 1 : page;
        int safePageSize = MathUtils.clamp(pageSize, 1, 25);
        if (latitude != null && longitude != null) {
            List<Map<String, Object>> aroundResult = searchAround(
                new LatLonPoint(latitude.doubleValue(), longitude.doubleValue()),
                city,
                keyword,
                safePage,
                safePageSize
            );
            // An empty around result, whether from no matches or from a caught failure, falls
            // through to the plain keyword search.
            if (!aroundResult.isEmpty()) {
                return aroundResult;
            }
        }

        PoiSearch.Query query = new PoiSearch.Query(
            keyword,
            "",
            city == null ? "" : city
        );
        query.setPageNum(safePage);
        query.setPageSize(safePageSize);
        // With the city limit off, city does not restrict results to that city; "base" requests
        // only the basic POI fields.
        query.setCityLimit(false);
        query.setExtensions("base");

        try {
            PoiSearch search = new PoiSearch(this, query);
            // searchPOI is a synchronous network call, so this method blocks until the search
            // returns or throws.
            PoiResult poiResult = search.searchPOI();
            List<PoiItem> pois = poiResult.getPois();
            int poiCount = pois == null ? 0 : pois.size();
            Log.d("AIChatAmapSearch", "searchText result=" + poiCount);
            List<PoiItem> safePois = pois == null ? Collections.<PoiItem>emptyList() : pois;
            ArrayList<Map<String, Object>> mappedResults = new ArrayList<>(IterableUtils.sizeOf(safePois));
            for (PoiItem poi : safePois) {
                mappedResults.add(poiToMap(poi));
            }
            return mappedResults;
        } catch (AMapException error) {
            // Failures give an empty list rather than an exception, so callers cannot tell an
            // error from a search with no results.
            Log.w("AIChatAmapSearch", "searchText failed: " + error.getErrorMessage(), error);
            return Collections.emptyList();
        }
    }

    /**
     * Distance-sorted POI search within a radius of 5000 around center. page and pageSize are used
     * as given, and both callers clamp them first.
     */
    public final List<Map<String, Object>> searchAround(
        LatLonPoint center,
        String city,
        String keyword,
        int page,
        int pageSize
    ) {
        // Without a keyword the search falls back to a fixed set of POI categories.
        String fallbackTypes = StringUtils.isBlank(keyword)
            ? "120000|170000|141200|060000|050000|070000|080000|090000|100000|110000"
            : "";
        PoiSearch.Query query = new PoiSearch.Query(
            keyword,
            fallbackTypes,
            city == null ? "" : city
        );
        // Paging is applied to the query itself, so page 2 asks the service for the next pageSize
        // results.
        query.setPageNum(page);
        query.setPageSize(pageSize);
        query.setCityLimit(false);
        query.setDistanceSort(true);
        query.setExtensions("base");
        query.setLocation(center);

        PoiSearch search = new PoiSearch(this, query);
        // The bound restricts results to the radius around center and sorts them by distance, as
        // the query's own settings above also request.
        search.setBound(new PoiSearch.SearchBound(center, 5000, true));

        try {
            PoiResult poiResult = search.searchPOI();
            List<PoiItem> pois = poiResult.getPois();
            List<PoiItem> safePois = pois == null ? Collections.<PoiItem>emptyList() : pois;
            Log.d(
                "AIChatAmapSearch",
                "searchAround keywordSet=" + !StringUtils.isBlank(keyword) + " page=" + page + " pageSize=" + pageSize + " result=" + safePois.size()
            );
            ArrayList<Map<String, Object>> mappedResults = new ArrayList<>(IterableUtils.sizeOf(safePois));
            for (PoiItem poi : safePois) {
                mappedResults.add(poiToMap(poi));
            }
            return mappedResults;
        } catch (AMapException error) {
            // Errors are logged and swallowed the same way as in searchByText, giving an empty
            // list.
            Log.w("AIChatAmapSearch", "searchAround failed: " + error.getErrorMessage(), error);
            return Collections.emptyList();
        }
    }

    /**
     * Converts a POI into the shared map shape. Latitude and longitude are null when the POI has
     * no LatLonPoint, and dedupeByLocation later drops such entries. The address falls back to the
     * non-blank province, city and district names joined together when the snippet is blank. Null
     * name, province, city, adcode and poiId become "".
     */
    public static Map<String, Object> poiToMap(PoiItem poi) {
        LatLonPoint location = poi.getLatLonPoint();
        ArrayList<String> regionParts = new ArrayList<>();
        for (String part : ArrayUtils.asList(new String[]{poi.getProvinceName(), poi.getCityName(), poi.getAdName()})) {
            if (part != null && !StringUtils.isBlank(part)) {
                regionParts.add(part);
            }
        }
        return MapsKt.mapOf(
            new Pair("latitude", location == null ? null : location.getLatitude()),
            new Pair("longitude", location == null ? null : location.getLongitude()),
            new Pair("name", poi.getTitle() == null ? "" : poi.getTitle()),
            new Pair("address", firstNonBlank(
                poi.getSnippet(),
                CollectionUtils.join(
                    regionParts,
                    "",
                    null,
                    null,
                    null,
                    62
                )
            )),
            new Pair("province", poi.getProvinceName() == null ? "" : poi.getProvinceName()),
            new Pair("city", poi.getCityName() == null ? "" : poi.getCityName()),
            new Pair("adcode", poi.getAdCode() == null ? "" : poi.getAdCode()),
            new Pair("poiId", poi.getPoiId() == null ? "" : poi.getPoiId())
        );
    }

    /**
     * Writes the bytes as a new image under Pictures/Linco through MediaStore. The row is inserted
     * with IS_PENDING set to 1 and switched to 0 only after the write, so the image is not listed
     * while it is incomplete.
     */
    public final void saveImageToGallery(
        byte[] bytes,
        String fileName,
        String mimeType
    ) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(
            MediaStore.Images.Media.RELATIVE_PATH,
            Environment.DIRECTORY_PICTURES + File.separator + "Linco"
        );
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            // No row exists when insert returns null, so there is nothing to delete before
            // throwing.
            throw new IllegalStateException("MediaStore insert returned null.");
        }

        try {
            // try-with-resources closes the stream before IS_PENDING is cleared, so the file is
            // fully written by the time it becomes visible.
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                if (outputStream == null) {
                    throw new IllegalStateException("Unable to open MediaStore output stream.");
                }
                outputStream.write(bytes);
            }
            // values is emptied so the update changes only the IS_PENDING column.
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        } catch (Exception error) {
            // Catches any failure after the insert, including the null-stream
            // IllegalStateException, deletes the half-made row, then rethrows the original error.
            resolver.delete(uri, null, null);
            throw error;
        }
    }

    /**
     * Reads font_weight_adjustment from the secure settings. A value of 0, which is also the
     * default when the key is absent, means no adjustment and gives null; other values are clamped
     * into [-200, 200], so 350 gives 200 and -50 stays -50.
     */
    public final Integer readSecureFontWeight() {
        ContentResolver resolver = getContentResolver();
        int rawValue = Settings.Secure.getInt(resolver, "font_weight_adjustment", 0);
        if (rawValue == 0) {
            return null;
        }
        int adjustment = 0;
        if (rawValue != Integer.MAX_VALUE) {
            adjustment = MathUtils.clamp(rawValue, -200, 200);
        }
        Log.d("AIChatFontWeight", "fontWeightAdjustment source=secure_settings raw=" + rawValue + " value=" + adjustment);
        return adjustment;
    }

    /**
     * Finds key_var_font_scale in the Configuration's text and maps it with 0, 60 and 100 as the
     * minimum, midpoint and maximum: 80 gives (80-60)/40*200 = 100, and 30 gives -(60-30)/60*200 =
     * -100. Returns null when the key is absent, the value does not parse, or the result is 0.
     */
    public static Integer readMiuiFontWeight(Configuration configuration) {
        String configurationText = configuration.toString();
        Pattern scalePattern = Pattern.compile("key_var_font_scale=(-?\\d+)");
        Matcher scaleMatcher = scalePattern.matcher(configurationText);
        if (scaleMatcher.find()) {
            String scaleValue = scaleMatcher.group(1);
            if (scaleValue != null) {
                Integer rawScale = NumberParser.parseInt(scaleValue);
                if (rawScale != null) {
                    int adjustment = toWeightAdjustment(rawScale, 0, 60, 100);
                    Log.d(
                        "AIChatFontWeight",
                        "fontWeightAdjustment source=miui_extra raw=" + rawScale + " value=" + adjustment
                    );
                    if (adjustment != 0) {
                        return adjustment;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs only when the manufacturer or brand contains one of three names. It tries
     * font_variation_settings from the system settings first, then mFontVariationSettings in the
     * configuration text. A source counts only if it yields a weight with a non-zero adjustment,
     * so weight 500 gives 0 and moves on to the next source.
     */
    public final Integer readOplusFontWeight(Configuration configuration) {
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        boolean oplusDevice = manufacturer.contains("oppo")
            || manufacturer.contains("oplus")
            || manufacturer.contains("realme")
            || brand.contains("oppo")
            || brand.contains("oplus")
            || brand.contains("realme");
        if (!oplusDevice) {
            return null;
        }

        // The default of -1 for a missing setting is negative, so extractFontWeight rejects it.
        int opluslsSetting = Settings.System.getInt(
            getContentResolver(),
            "font_variation_settings",
            -1
        );
        Integer settingWeight = extractFontWeight(opluslsSetting);
        // For example, a raw value of 4796 (0x1000 + 700) gives weight 700, and (700-500)/300*200
        // comes to about 133.
        int settingValue = settingWeight != null ? toWeightAdjustment(settingWeight, 100, 500, 800) : 0;
        if (settingValue != 0) {
            Log.d(
                "AIChatFontWeight",
                "fontWeightAdjustment source=oplus_settings raw=" + opluslsSetting
                    + " weight=" + settingWeight
                    + " value=" + settingValue
            );
            return settingValue;
        }

        String configurationText = configuration.toString();
        // The captured text is parsed in base 16, so "1190" is 0x1190 = 4496, which gives weight
        // 400 and an adjustment of -(500-400)/400*200 = -50.
        Pattern variationPattern = Pattern.compile("mFontVariationSettings=\\s*([0-9a-fA-F-]+)");
        Matcher variationMatcher = variationPattern.matcher(configurationText);
        if (variationMatcher.find()) {
            String variationValue = variationMatcher.group(1);
            if (variationValue != null) {
                Long parsedVariation = NumberParser.parseLong(16, variationValue);
                if (parsedVariation != null) {
                    // The narrowing cast keeps only the low 32 bits of the parsed long.
                    int variationRaw = (int) parsedVariation.longValue();
                    Integer variationFontWeight = extractFontWeight(variationRaw);
                    int variationAdjustment = variationFontWeight != null
                        ? toWeightAdjustment(variationFontWeight, 100, 500, 800)
                        : 0;
                    if (variationAdjustment != 0) {
                        Log.d(
                            "AIChatFontWeight",
                            "fontWeightAdjustment source=oplus_configuration raw=" + variationValue
                                + " weight=" + variationFontWeight
                                + " value=" + variationAdjustment
                        );
                        return variationAdjustment;
                    }
                }
            }
        }
        return null;
    }

    // The stored value is the font weight offset by 0x1000.
    public static Integer extractFontWeight(int rawValue) {
        // For example, 4496 gives 400, while 4096 gives 0, which lies outside [100, 800] and
        // returns null.
        if (rawValue < 0) {
            return null;
        }
        int weightFromFlags = rawValue - 0x1000;
        if (weightFromFlags >= 100 && weightFromFlags <= 800) {
            return weightFromFlags;
        }
        return null;
    }

    // Maps a weight in [minWeight, maxWeight] to an adjustment in [-200, 200], with midWeight at 0.
    public static int toWeightAdjustment(int weight, int minWeight, int midWeight, int maxWeight) {
        // The weight is clamped first. Each side of the midpoint is scaled on its own range, so
        // both reach ±200 even when the midpoint is off-centre: with 0, 60 and 100, a weight of 80
        // gives 100, but 40 gives only about -67.
        int clampedWeight = MathUtils.clamp(weight, minWeight, maxWeight);
        int adjustment;
        if (clampedWeight >= midWeight) {
            adjustment = RoundingUtils.round(
                (clampedWeight - midWeight) / (double) (maxWeight - midWeight) * 200
            );
        } else {
            adjustment = -RoundingUtils.round(
                (midWeight - clampedWeight) / (double) (midWeight - minWeight) * 200
            );
        }
        if (adjustment == Integer.MAX_VALUE) {
            return 0;
        }
        return MathUtils.clamp(adjustment, -200, 200);
    }

    /**
     * Sets the API key on both the map and search SDKs only when it is non-blank. The privacy show
     * and agree calls, the protocol and the "zh-Hans" result language are applied on every call,
     * with or without a key.
     */
    public final void configureAmap(String apiKey) {
        if (apiKey != null && !StringUtils.isBlank(apiKey)) {
            MapsInitializer.setApiKey(apiKey);
            ServiceSettings.getInstance().setApiKey(apiKey);
        }
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        ServiceSettings.getInstance().setProtocol(2);
        ServiceSettings.getInstance().setLanguage("zh-Hans");
    }
}
