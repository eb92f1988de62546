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
        Field f = CellIdentityNr.class.getDeclaredField("mTac");
        f.setAccessible(true);
        return f.getInt(id);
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

    private static boolean manufacturerIs(String name) {
        String m = Build.MANUFACTURER;
        return m != null && m.toLowerCase(Locale.ROOT).equals(name);
    }
}
