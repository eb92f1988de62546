package assets;

import android.content.res.AssetManager;

import dispatch.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Releases files the SDK ships in the app's assets to a directory on disk.
 */
public final class AssetUtil {
    private AssetUtil() {
    }

    /**
     * Copies every file of the asset directory assetDir into destDir (created when missing); false
     * when the directory cannot be made or a copy fails.
     */
    public static boolean copyAssets(String assetDir, String destDir) {
        try {
            AssetManager assets = AppContext.context.getAssets();
            File dest = new File(destDir);
            if (!dest.isDirectory() && !dest.mkdirs()) {
                return false;
            }
            for (String name : assets.list(assetDir)) {
                try (InputStream in = assets.open(assetDir + "/" + name);
                        OutputStream out = new FileOutputStream(new File(dest, name))) {
                    in.transferTo(out);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
