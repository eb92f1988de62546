/*
 * Reads documents picked through the ContentResolver. compress re-encodes images to a cache JPEG,
 * and toPickedFile loads a whole stream into memory and names it through fileName. volumePath
 * finds a storage volume's folder by reflection. Read failures become a fallback (the original
 * Uri, the last path segment or null) rather than an exception.
 */
package dispatch;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import picker.PickedFile;

/** The file picker's helpers over the ContentResolver. */
public final class PickerUtils {
    private PickerUtils() {
    }

    /** Re-encodes the image as JPEG at quality into the cache folder; the original on failure. */
    public static Uri compress(Uri uri, int quality, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode as an image, so such files come
            // back unchanged.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return uri;
            }
            File out = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // Bitmap.compress takes quality from 0 to 100; outside that range it throws and
                // the original Uri is returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }
            return Uri.fromFile(out);
        } catch (Exception e) {
            return uri;
        }
    }

    /** The display name of the document, or the Uri's last path segment. */
    public static String fileName(Context context, Uri uri) {
        // Only content Uris are queried for DISPLAY_NAME; other schemes fall straight to the path
        // segment.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (name != null) {
                        return name;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // May be null for a Uri without a path.
        return uri.getLastPathSegment();
    }

    /** The picked file (with its bytes when withData), or null when it cannot be read. */
    public static PickedFile toPickedFile(Context context, Uri uri, boolean withData) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Stops when read returns -1 (or 0); the whole document is buffered in memory, so size
            // is the byte count actually read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            // File Uris report a filesystem path; other Uris keep their full text as the path.
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            // The size is always set, but the bytes are kept only when withData is true.
            return new PickedFile(fileName(context, uri), path, bytes.length, withData ? bytes : null);
        } catch (Exception e) {
            return null;
        }
    }

    /** A StorageVolume's folder (getDirectory on API 30+, else the hidden getPath), or null. */
    public static String volumePath(Class<?> volumeClass, Object volume) {
        try {
            // Below API 30 getMethod throws NoSuchMethodException, which sends control to the
            // getPath fallback.
            Method getDirectory = volumeClass.getMethod("getDirectory");
            File dir = (File) getDirectory.invoke(volume);
            return dir == null ? null : dir.getPath();
        } catch (Exception e) {
            try {
                // Reflective lookup; null if this method is also absent or fails.
                return (String) volumeClass.getMethod("getPath").invoke(volume);
            } catch (Exception ignored) {
                return null;
            }
        }
    }
}
