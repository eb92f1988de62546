// Stand-in for the AMap SDK's log-store config (obfuscated name p0_2): folder, type, record limits,
// version, and the upload strategy chain e.
package com.amap.api.col._3sl;

import java.io.File;

public class p0_2 {
    public File folder;
    public String type;
    public int maxCount;
    public int maxSize;
    public String version;
    public L1_2 e;
}
