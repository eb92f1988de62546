// Stand-in for the AMap SDK's query helper (obfuscated name X7_2): the query's parameters sorted,
// the text a request signature is made over.
package com.amap.api.col._3sl;

import java.util.Arrays;

public class X7_2 {
    /** The text as UTF-8 bytes. */
    public static byte[] r(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The time (ms) formatted with pattern in the device's zone. */
    public static String a(long time, String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(new java.util.Date(time));
    }

    public static String q(String query) {
        if (query == null || query.isEmpty()) {
            return "";
        }
        String[] parts = query.split("&");
        Arrays.sort(parts);
        StringBuilder sorted = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                if (sorted.length() > 0) {
                    sorted.append('&');
                }
                sorted.append(part);
            }
        }
        return sorted.toString();
    }
}
