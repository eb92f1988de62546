package env;

import android.os.Build;

/**
 * The device and app environment the location SDK runs in.
 */
public final class AndroidEnv {
    private AndroidEnv() {
    }

    /** The debug flag: 8 turns on debug logs and counters. */
    public static int logLevel;

    /** The platform API level (Build.VERSION.SDK_INT). */
    public static int sdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /** The host platform code; platform 8 keeps collected data on the device. */
    public static int platform;
    /** The upload header's protocol version. */
    public static int protocolVersion = 1;
    /** The licence key the app was started with. */
    public static String appKey;
    /** The app's package name. */
    public static String packageName;
    /** The SDK's version text. */
    public static String sdkVersion;

    public static int getPlatform() {
        return platform;
    }

    public static String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public static String getSdkVersion() {
        return sdkVersion == null ? "" : sdkVersion;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getPackageName() {
        if (packageName == null && dispatch.AppContext.context != null) {
            packageName = dispatch.AppContext.context.getPackageName();
        }
        return packageName == null ? "" : packageName;
    }

    /** The id the collection server files this app's data under: its package name. */
    public static String getAppId() {
        return getPackageName();
    }

    /** The device's Android id, "" before the engine has a context. */
    public static String getDeviceId() {
        android.content.Context context = dispatch.AppContext.context;
        if (context == null) {
            return "";
        }
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The app's version name, "" when unknown. */
    public static String getAppVersion() {
        try {
            android.content.Context context = dispatch.AppContext.context;
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    /** The key payloads are encoded under: the licence key. */
    public static String key() {
        return getAppKey();
    }

    /** The area code of the last fix (set by the location results), "" before one. */
    public static volatile String adcode;

    public static String adcode() {
        return adcode == null ? "" : adcode;
    }

    /** Same as adcode() (the model download's name). */
    public static String getAdcode() {
        return adcode();
    }

    /** The AMap device id: the one the host gave, else the device's Android id. */
    public static String getAdiu() {
        String given = adiu;
        return given != null && !given.isEmpty() ? given : getDeviceId();
    }

    // Set by the engine start (app.startup.InitThread) from the client's options.
    public static volatile String adiu;
    /** The host's user id (Taobao id), "" when none. */
    public static volatile String tid;
    /** The engine's version tag ("v75"). */
    public static String versionTag;
    /** The AMap product id the engine runs as: 6, or 12 for the extended level (3 disables collection). */
    public static int level;
    /** The release channel, "STANDARD" or "WANXIANG". */
    public static String channel;
    /** The licence the host passed (kept as given; nothing here checks it). */
    public static String license;
    /** The engine's persistent store. */
    public static support.Store storage;
    /** The host's channel dictionary ("channel_dic" of the SDK preferences), "" until loaded. */
    public static volatile String channelDic = "";
    /** The app's label, cached by warmUp. */
    private static volatile String appName;

    public static void setAdiu(String value) {
        adiu = value;
    }

    public static void setTid(String value) {
        tid = value;
    }

    public static String getTid() {
        return tid == null ? "" : tid;
    }

    /** True for null or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The app's label, "" when unknown. */
    public static String getAppName() {
        if (appName == null) {
            warmUp();
        }
        return appName == null ? "" : appName;
    }

    /** Reads the app values from the context once (package name, label). */
    public static void warmUp() {
        android.content.Context context = dispatch.AppContext.context;
        if (context == null) {
            return;
        }
        getPackageName();
        if (appName == null) {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            appName = label == null ? "" : label.toString();
        }
    }

    /** Forgets the area code of the last fix, so a new client starts without one. */
    public static void reset() {
        adcode = null;
    }

    /** The advertising id a host may set (OAID providers are vendor services), "" when none. */
    public static volatile String oaid;

    public static String getOaid() {
        return oaid == null ? "" : oaid;
    }

    /** The install id: made once per process from a random UUID unless the host sets one. */
    public static volatile String utdid;

    public static synchronized String getUtdid() {
        if (utdid == null) {
            utdid = java.util.UUID.randomUUID().toString().replace("-", "");
        }
        return utdid;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** The host app's version (what the model server files requests under). */
    public static String getProductVersion() {
        return getAppVersion();
    }

    /** The host app's package name. */
    public static String getProductName() {
        return getPackageName();
    }
}
