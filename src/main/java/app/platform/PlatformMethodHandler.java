/*
 * Dispatches incoming platform method calls for four channels, with one handler instance per
 * channel chosen by kind. Device-info and image-save calls are answered directly on the calling
 * thread. Keep-awake is posted to the UI thread through UiStateTask, which replies after changing
 * the window. The two place searches validate and default their arguments here, then hand an
 * AmapNearbyTask or AmapSearchTask to the activity's executor, which replies later through the
 * reply tasks. An unknown method name gets notImplemented.
 */
package app.platform;

import collections.EmptyList;

import dispatch.Ranges;

import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.dramevik.linco.MainActivity;

import text.Texts;

import java.util.Locale;
import java.util.Objects;

import reply.ResultReplier;

import channel.MethodCall;
import channel.MethodCallHandler;
import channel.MethodResult;

/**
 * Handles the app's platform method channels.
 * Kind 0: device info, 1: keep-awake, 2: image saving, any other kind: AMap place search.
 */
public final class PlatformMethodHandler implements MethodCallHandler {
    /**
     * Fixed at construction. It selects which channel's method set this instance serves.
     */
    public final int kind;
    public final MainActivity activity;

    public PlatformMethodHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodResult methodResult) {
        switch (this.kind) {
            case 0: {
                String method = methodCall.method;
                if (method != null) {
                    // The hash switch only narrows the candidates. Each case still checks equals,
                    // so a different name with the same hash falls through to notImplemented.
                    switch (method.hashCode()) {
                        case -1034906460:
                            if (method.equals("androidSdkInt")) {
                                methodResult.success(Integer.valueOf(Build.VERSION.SDK_INT));
                                return;
                            }
                            break;
                        case -536682470:
                            if (method.equals("isAndroidEmulator")) {
                                // Every Build field is lower-cased with Locale.ROOT, so the
                                // substring tests do not depend on the device language's case
                                // rules.
                                String rawFingerprint = Build.FINGERPRINT;
                                Locale locale = Locale.ROOT;
                                String fingerprint = rawFingerprint.toLowerCase(locale);
                                String rawModel = Build.MODEL;
                                String model = rawModel.toLowerCase(locale);
                                String rawManufacturer = Build.MANUFACTURER;
                                String manufacturer = rawManufacturer.toLowerCase(locale);
                                String rawBrand = Build.BRAND;
                                String brand = rawBrand.toLowerCase(locale);
                                String rawDevice = Build.DEVICE;
                                String device = rawDevice.toLowerCase(locale);
                                String rawProduct = Build.PRODUCT;
                                String product = rawProduct.toLowerCase(locale);
                                String rawHardware = Build.HARDWARE;
                                String hardware = rawHardware.toLowerCase(locale);
                                // True if any single marker matches; for example, a hardware
                                // string containing "ranchu" is enough on its own. Only the brand
                                // and device pair must both start with "generic".
                                methodResult.success(Boolean.valueOf(fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") || Texts.contains(model, "google_sdk") || Texts.contains(model, "emulator") || Texts.contains(model, "android sdk built for") || Texts.contains(manufacturer, "genymotion") || Texts.contains(hardware, "goldfish") || Texts.contains(hardware, "ranchu") || (brand.startsWith("generic") && device.startsWith("generic")) || Texts.contains(product, "sdk") || Texts.contains(product, "emulator") || Texts.contains(product, "simulator")));
                                return;
                            }
                            break;
                        case -1236522892:
                            if (method.equals("fontWeightAdjustment")) {
                                MainActivity activity = this.activity;
                                Integer numFromConfiguration = null;
                                try {
                                    // Below API 31 the configuration has no fontWeightAdjustment
                                    // field, so the reply is 0 without consulting any source.
                                    if (Build.VERSION.SDK_INT >= 31) {
                                        Configuration configuration = activity.getResources().getConfiguration();
                                        int adjustment = configuration.fontWeightAdjustment;
                                        // Integer.MAX_VALUE marks an undefined adjustment and maps
                                        // to 0. Other values are clamped to -200..200, so 300
                                        // becomes 200 and -50 stays -50.
                                        int clamped = adjustment == Integer.MAX_VALUE ? 0 : Ranges.clamp(adjustment, -200, 200);
                                        // A zero adjustment counts as absent, so the vendor
                                        // readers below still get their turn.
                                        if (clamped != 0) {
                                            Log.d("AIChatFontWeight", "fontWeightAdjustment source=configuration value=" + clamped);
                                            numFromConfiguration = Integer.valueOf(clamped);
                                        }
                                        // Fall back to vendor-specific settings when the configuration has no adjustment
                                        if (numFromConfiguration == null) {
                                            // The fallbacks are tried in order and the first
                                            // non-null value wins. Unlike the configuration value,
                                            // they are returned without clamping.
                                            Integer secureFontWeight = activity.readSecureFontWeight();
                                            numFromConfiguration = secureFontWeight;
                                            if (secureFontWeight == null) {
                                                numFromConfiguration = MainActivity.readMiuiFontWeight(configuration);
                                                if (numFromConfiguration == null) {
                                                    numFromConfiguration = activity.readOplusFontWeight(configuration);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception unused) {
                                }
                                // An exception anywhere above is swallowed, and the reply falls
                                // back to 0, the same as finding no adjustment.
                                methodResult.success(numFromConfiguration != null ? numFromConfiguration : Integer.valueOf(0));
                                return;
                            }
                            break;
                    }
                }
                // Reached for a null method, an unknown name, or a hash match whose equals check
                // failed.
                methodResult.notImplemented();
                return;
            }
            case 1: {
                if (!Objects.equals(methodCall.method, "setKeepAwake")) {
                    methodResult.notImplemented();
                    return;
                }
                Boolean enabledArg = methodCall.argument("enabled");
                MainActivity activity = this.activity;
                // A missing enabled argument counts as false, so setKeepAwake with no arguments
                // clears the flag.
                boolean enabled = enabledArg == null ? false : enabledArg.booleanValue();
                ResultReplier reply = methodResult;
                // The window flag is changed on the UI thread, and UiStateTask sends the reply
                // from there.
                activity.runOnUiThread(new UiStateTask(enabled, activity, reply));
                return;
            }
            case 2: {
                if (!Objects.equals(methodCall.method, "saveImage")) {
                    methodResult.notImplemented();
                    return;
                }
                byte[] bytes = (byte[]) methodCall.argument("bytes");
                String fileName = methodCall.argument("fileName");
                String mimeType = methodCall.argument("mimeType");
                // Only the MIME type has a default. Bytes and file name are checked below.
                if (mimeType == null) {
                    mimeType = "image/png";
                }
                // Null, empty or blank inputs are rejected before the SDK check, so a bad call on
                // an old device still gets INVALID_ARGUMENT.
                if (bytes == null || bytes.length == 0 || fileName == null || Texts.isBlank(fileName)) {
                    methodResult.error("INVALID_ARGUMENT", "Image bytes and file name are required.", null);
                    return;
                }
                // API 29 is Android 10. Older devices get an error without any attempt to save.
                if (Build.VERSION.SDK_INT < 29) {
                    methodResult.error("SAVE_IMAGE_UNAVAILABLE", "Native MediaStore save requires Android 10 or later.", null);
                    return;
                }
                try {
                    this.activity.saveImageToGallery(bytes, fileName, mimeType);
                    methodResult.success(null);
                    return;
                } catch (Exception e) {
                    Log.e("AIChatSaveImage", "saveImage failed", e);
                    String message = e.getMessage();
                    if (message == null) {
                        message = "Save image failed.";
                    }
                    methodResult.error("SAVE_IMAGE_FAILED", message, null);
                    return;
                }
            }
            default: {
                String method = methodCall.method;
                // The last kind serves the place-search channel with two methods, nearby and
                // search. Anything else falls through to notImplemented.
                boolean isNearby = Objects.equals(method, "nearby");
                MainActivity activity = this.activity;
                if (isNearby) {
                    Double latitude = methodCall.argument("latitude");
                    Double longitude = methodCall.argument("longitude");
                    Integer pageArg = methodCall.argument("page");
                    // page defaults to 1 and pageSize to 10 when absent. Neither is range-checked
                    // here, so 0 or a negative value reaches the search as given.
                    int page = pageArg != null ? pageArg.intValue() : 1;
                    Integer pageSizeArg = methodCall.argument("pageSize");
                    int pageSize = pageSizeArg != null ? pageSizeArg.intValue() : 10;
                    String city = methodCall.argument("city");
                    // The key arrives as androidKey and may be null. It is passed through
                    // unchecked.
                    String apiKey = methodCall.argument("androidKey");
                    // Coordinates are the only required nearby arguments; city and key may be
                    // null.
                    if (latitude == null || longitude == null) {
                        methodResult.error("INVALID_ARGUMENT", "latitude and longitude are required.", null);
                        return;
                    } else {
                        ResultReplier reply = methodResult;
                        // The search runs on the activity's executor, so this method returns at
                        // once and the reply arrives later from the task.
                        activity.executor.execute(new AmapNearbyTask(activity, apiKey, latitude, longitude, city, page, pageSize, reply));
                        return;
                    }
                }
                if (!Objects.equals(method, "search")) {
                    methodResult.notImplemented();
                    return;
                }
                String keywordArg = methodCall.argument("keyword");
                // The keyword is trimmed, and a missing one becomes empty, so "   " and null both
                // count as blank below.
                String keyword = keywordArg != null ? Texts.trim(keywordArg).toString() : null;
                if (keyword == null) {
                    keyword = "";
                }
                // Unlike nearby, the coordinates are optional here and are passed to the search as
                // null when absent.
                Double latitude = methodCall.argument("latitude");
                Double longitude = methodCall.argument("longitude");
                Integer pageArg = methodCall.argument("page");
                int page = pageArg != null ? pageArg.intValue() : 1;
                Integer pageSizeArg = methodCall.argument("pageSize");
                int pageSize = pageSizeArg != null ? pageSizeArg.intValue() : 10;
                String city = methodCall.argument("city");
                String apiKey = methodCall.argument("androidKey");
                // A blank keyword is answered at once with an empty list, without starting a
                // search or looking at the key.
                if (Texts.isBlank(keyword)) {
                    EmptyList emptyList = EmptyList.INSTANCE;
                    methodResult.success(emptyList);
                    return;
                } else {
                    ResultReplier reply = methodResult;
                    activity.executor.execute(new AmapSearchTask(activity, apiKey, keyword, city, latitude, longitude, page, pageSize, reply));
                    return;
                }
            }
        }
    }
}
