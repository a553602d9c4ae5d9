package com.rensano.stasdk.resource.utils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class StringManagerUtils {

    /**
     * True for null and for the empty string; whitespace-only text counts as present.
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True only for text that parses as a JSON object.
     */
    public static boolean isJson(String str) {
        try {
            return JSON.parseObject(str) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Splits content into entries by splitSymbols[0] and each entry into key and value by
     * splitSymbols[1]; entries without a value are left out.
     */
    public static Map<String, String> formatStr2Map(String content, String[] splitSymbols) {
        Map<String, String> map = new HashMap<>();
        if (isNull(content)) {
            return map;
        }
        // Both symbols are regular expressions for String.split, so a symbol such as "|" or "."
        // must be passed escaped.
        for (String entry : content.split(splitSymbols[0])) {
            // The limit of 2 keeps later separators in the value: "a=b=c" gives key "a" and value
            // "b=c".
            String[] pair = entry.split(splitSymbols[1], 2);
            if (pair.length == 2) {
                // A repeated key keeps the value of its last entry.
                map.put(pair[0], pair[1]);
            }
        }
        return map;
    }
}
