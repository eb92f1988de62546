// Stand-in for the AMap SDK's log store (obfuscated name F5_2): j gives the shared config, r sets
// it up (folder files/amaplog/<type>, record count and size limits, version), t writes one record
// file named by its key, dropping the oldest beyond maxCount and refusing records over maxSize.
package com.amap.api.col._3sl;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class F5_2 {
    private static final p0_2 CONFIG = new p0_2();

    public static p0_2 j() {
        return CONFIG;
    }

    public static void r(Context context, p0_2 config, String type, int maxCount, int maxSize, String version) {
        config.folder = new File(context.getFilesDir(), "amaplog/" + type);
        config.type = type;
        config.maxCount = maxCount;
        config.maxSize = maxSize;
        config.version = version;
    }

    public static boolean t(String key, byte[] record, p0_2 config) throws IOException {
        if (config.folder == null || record.length > config.maxSize) {
            return false;
        }
        config.folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(config.folder, key))) {
            out.write(record);
        }
        n5_2.b.add(key);
        File[] files = config.folder.listFiles();
        if (files != null && files.length > config.maxCount) {
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            for (int i = 0; i < files.length - config.maxCount; i++) {
                files[i].delete();
            }
        }
        return true;
    }
}
