/*
 * Exercises MainActivity's method channels from the Dart side. Each test starts a fresh activity.
 * The call helper builds an argument map from key/value pairs, sends it through the activity's
 * flutterEngine on the channel CHANNELS[kind] and waits on a RecordingResult for the reply. Index
 * 0 carries device queries, 1 the keep-awake switch, 2 saving images to the media store and 3
 * nearby and keyword place search. The tests check the replies, the window flags and the content
 * resolver's records, including the error codes for bad arguments and failed writes.
 */
package com.dramevik.linco;

import android.content.res.Configuration;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecordingResult call(int kind, String method, Object... keysAndValues) throws InterruptedException {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException,
            // and a repeated key keeps its last value.
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        RecordingResult result = new RecordingResult();
        activity.flutterEngine.invokeMethod(MainActivity.CHANNELS[kind], method, arguments, result);
        // await runs the main looper until a reply arrives and throws AssertionError if none
        // comes.
        return result.await();
    }

    @Test
    public void deviceInfo() throws Exception {
        assertEquals(35, call(0, "androidSdkInt").value);
        // A fingerprint starting with generic counts as an emulator, while the later branded
        // fingerprint and product must not.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15");
        assertEquals(true, call(0, "isAndroidEmulator").value);
        ShadowBuild.setFingerprint("brand/phone/device:15/release");
        ShadowBuild.setProduct("phone");
        assertEquals(false, call(0, "isAndroidEmulator").value);
        // A method the channel does not handle answers notImplemented rather than an error.
        assertTrue(call(0, "vibrate").notImplemented);
    }

    @Test
    public void fontWeightFallsBackThroughItsSources() throws Exception {
        assertEquals(0, call(0, "fontWeightAdjustment").value);
        Configuration configuration = activity.getResources().getConfiguration();
        configuration.fontWeightAdjustment = 350;
        // The sources are tried in order. First comes the configuration's adjustment when it is
        // defined, then the secure setting when it is non-zero, then, for the manufacturer set
        // below, the system font_variation_settings value.
        assertEquals(200, call(0, "fontWeightAdjustment").value);
        configuration.fontWeightAdjustment = Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED;
        Settings.Secure.putInt(activity.getContentResolver(), "font_weight_adjustment", -50);
        assertEquals(-50, call(0, "fontWeightAdjustment").value);
        Settings.Secure.putInt(activity.getContentResolver(), "font_weight_adjustment", 0);
        ShadowBuild.setManufacturer("OPPO");
        // The system setting holds 0x1000 + 650, that is 4746, and must come back as 100.
        Settings.System.putInt(activity.getContentResolver(), "font_variation_settings", 0x1000 + 650);
        assertEquals(100, call(0, "fontWeightAdjustment").value);
    }

    @Test
    public void keepAwake() throws Exception {
        RecordingResult on = call(1, "setKeepAwake", "enabled", true);
        // setKeepAwake replies success with a null value.
        assertTrue(on.replied);
        assertNull(on.value);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // When the enabled argument is absent the flag is cleared, so a missing value counts as
        // false.
        call(1, "setKeepAwake");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void saveImage() throws Exception {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The first insert into the shadow resolver yields row 1, so the output stream is
        // registered for that URI.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        resolver.registerOutputStream(uri, written);
        byte[] bytes = {1, 2, 3};
        RecordingResult saved = call(2, "saveImage", "bytes", bytes, "fileName", "a.png");
        assertNull(saved.code);
        assertArrayEquals(bytes, written.toByteArray());
        // The image goes under Pictures/Linco. It is inserted with IS_PENDING 1 and updated to 0
        // after the bytes are written.
        assertEquals("Pictures/Linco", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals(1, (int) resolver.getInsertStatements().get(0).getContentValues().getAsInteger(MediaStore.Images.Media.IS_PENDING));
        assertEquals(0, (int) resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.Images.Media.IS_PENDING));
    }

    @Test
    public void saveImageErrors() throws Exception {
        // Empty bytes and a blank file name are both refused before anything is inserted.
        assertEquals("INVALID_ARGUMENT", call(2, "saveImage", "bytes", new byte[0], "fileName", "a.png").code);
        assertEquals("INVALID_ARGUMENT", call(2, "saveImage", "bytes", new byte[]{1}, "fileName", " ").code);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        resolver.registerOutputStream(uri, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // Every write fails. The save must then report SAVE_IMAGE_FAILED with the
                // exception's message and delete the row it inserted.
                throw new IOException("disk full");
            }
        });
        RecordingResult failed = call(2, "saveImage", "bytes", new byte[]{1}, "fileName", "b.png");
        assertEquals("SAVE_IMAGE_FAILED", failed.code);
        assertEquals("disk full", failed.message);
        assertEquals(uri, resolver.getDeletedUris().get(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nearbyAndSearch() throws Exception {
        List<Map<String, Object>> first = (List<Map<String, Object>>) call(3, "nearby",
            "latitude", 31.2304, "longitude", 121.4737, "pageSize", 4, "androidKey", "key").value;
        // pageSize 4 gives four results, and the first result carries the query latitude back.
        assertEquals(4, first.size());
        assertEquals(31.2304, first.get(0).get("latitude"));
        assertEquals("上海市", first.get(0).get("city"));
        List<Map<String, Object>> second = (List<Map<String, Object>>) call(3, "nearby",
            "latitude", 31.2304, "longitude", 121.4737, "page", 2, "pageSize", 4, "androidKey", "key").value;
        assertEquals(4, second.size());
        // The second page must not begin with the first page's second entry.
        assertFalse(first.get(1).get("poiId").equals(second.get(0).get("poiId")));
        List<Map<String, Object>> found = (List<Map<String, Object>>) call(3, "search",
            "keyword", " 断桥 ", "androidKey", "key").value;
        assertEquals("断桥残雪", found.get(0).get("name"));
        assertEquals("330106", found.get(0).get("adcode"));
    }

    @Test
    public void searchErrors() throws Exception {
        // Missing arguments give INVALID_ARGUMENT. A blank keyword gives an empty list with no
        // error, and an unknown method is notImplemented.
        assertEquals("INVALID_ARGUMENT", call(3, "nearby", "latitude", 31.0).code);
        assertEquals(List.of(), call(3, "search", "keyword", "  ").value);
        assertTrue(call(3, "route").notImplemented);
    }
}
