// Stand-in for the AMap SDK's query helper (obfuscated name X7_2): the query's parameters sorted,
// the text a request signature is made over.
package com.amap.api.col._3sl;

import java.util.Arrays;

public class X7_2 {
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
