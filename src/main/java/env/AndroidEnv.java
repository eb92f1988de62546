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
}
