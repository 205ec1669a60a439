package com.weldelin.flipmea.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    /**
     * Splits on one separator character. Empty fields between separators are kept; a separator at the
     * end closes the last field and opens no new one, so "a|b|" gives {"a", "b"}.
     */
    public static String[] split(String data, char separator) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<>();
        int start = 0;
        int index;
        while ((index = data.indexOf(separator, start)) != -1) {
            parts.add(data.substring(start, index));
            start = index + 1;
        }
        if (start < data.length()) {
            parts.add(data.substring(start));
        }
        return parts.toArray(new String[0]);
    }

    public static String urlEncode(String data) {
        try {
            return URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return data;
        }
    }
}
