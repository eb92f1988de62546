package app.iod2;

import android.os.Build;
import android.telephony.CellIdentityNr;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Small device and text helpers of the location SDK.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for null, "" or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Gzip of data; null when data is null or compressing fails. */
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Java serialization of a Serializable value; null when it cannot be serialized. */
    public static byte[] serialize(Object value) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            java.io.ObjectOutputStream objects = new java.io.ObjectOutputStream(out);
            objects.writeObject(value);
            objects.close();
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Hidden framework fields may be read by reflection only before API 28's restrictions. */
    /** The decimal number in s, or 0 when s is empty or not a number. */
    public static long toLong(String s) {
        try {
            return isEmpty(s) ? 0L : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static boolean isReflectionAllowed() {
        return Build.VERSION.SDK_INT < 28;
    }

    /** The NR tracking area code from the identity's hidden mTac field. */
    public static int getNrTac(CellIdentityNr id) throws Exception {
        Field tacField = CellIdentityNr.class.getDeclaredField("mTac");
        tacField.setAccessible(true);
        return tacField.getInt(id);
    }

    public static boolean isXiaomi() {
        return manufacturerIs("xiaomi") || manufacturerIs("redmi");
    }

    public static boolean isOppo() {
        return manufacturerIs("oppo") || manufacturerIs("oneplus") || manufacturerIs("realme");
    }

    public static boolean isHuawei() {
        return manufacturerIs("huawei");
    }

    public static boolean isHonor() {
        return manufacturerIs("honor");
    }

    /** Closes closeable, ignoring null and any failure. */
    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /** One-line text of a fix for the logs: provider, time, lat, lon, accuracy; "null" for none. */
    public static String formatLocation(com.amap.location.support.bean.location.AmapLocation location) {
        if (location == null) {
            return "null";
        }
        return location.a + "," + location.d + "," + location.f + "," + location.g + "," + location.k;
    }

    /** The SDK's data directory (the app's files directory), set by the engine start. */
    public static String dataDir;

    /**
     * Calls the public static no-argument method of a host class (an optional host part, for
     * example the map app's network parameters); throws when the class or method is absent.
     */
    public static Object invokeStatic(String className, String method) throws Exception {
        return Class.forName(className).getMethod(method).invoke(null);
    }

    /** Unpacks the zip file into destDir; false when it cannot be read or written. */
    public static boolean extract(String zipPath, String destDir) {
        java.io.File dest = new java.io.File(destDir);
        try (java.util.zip.ZipInputStream in =
                new java.util.zip.ZipInputStream(new java.io.FileInputStream(zipPath))) {
            String root = dest.getCanonicalPath() + java.io.File.separator;
            for (java.util.zip.ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                java.io.File file = new java.io.File(dest, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                        in.transferTo(out);
                    }
                }
            }
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** True on a car head unit (the automotive system feature). */
    public static boolean isVehicle() {
        android.content.Context context = dispatch.AppContext.context;
        return context != null
                && context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_AUTOMOTIVE);
    }

    /** Distance in metres between two points given as latitude, longitude. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        android.location.Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    private static boolean manufacturerIs(String name) {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer != null && manufacturer.toLowerCase(Locale.ROOT).equals(name);
    }

    /** formatLocation's text of a fix followed by extra (the fix callbacks' log form). */
    public static String locationToString(com.amap.location.support.bean.location.AmapLocation location, String extra) {
        return formatLocation(location) + extra;
    }

    /** Writes text (UTF-8) to file, replacing it; parent folders are made. False on failure. */
    public static boolean writeFile(java.io.File file, String text) {
        java.io.File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Reads the whole stream as UTF-8 text (the stream is left open). */
    public static String readText(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The file's lines (UTF-8); empty when it cannot be read. */
    public static java.util.ArrayList readLines(java.io.File file) {
        java.util.ArrayList<String> lines = new java.util.ArrayList<>();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(
                new java.io.FileInputStream(file), java.nio.charset.StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } catch (java.io.IOException e) {
            // an unreadable file gives no lines
        }
        return lines;
    }

    /**
     * Whether a fix's extras-key record ("oe_key#oe_key#…") names a key that cloud config
     * "gnss_extras_block" (comma-separated keys) blocks from being recorded.
     */
    public static boolean isExtrasKeyBlocked(String extrasKeys) {
        for (String key : cloud.CloudConfig.instance.getString("gnss_extras_block", "").split(",")) {
            if (!key.trim().isEmpty() && extrasKeys.contains("oe_" + key.trim() + "#")) {
                return true;
            }
        }
        return false;
    }
}
