package com.selvatra.cdb.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapUtil {

    /**
     * A copy of the map that iterates in order of value (case-insensitive), e.g. bank codes by bank
     * name; null values sort last.
     */
    public static HashMap<String, String> sortHashMap(HashMap<String, String> map) {
        List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, (a, b) -> {
            if (a.getValue() == null || b.getValue() == null) {
                return a.getValue() == null ? (b.getValue() == null ? 0 : 1) : -1;
            }
            return a.getValue().compareToIgnoreCase(b.getValue());
        });
        LinkedHashMap<String, String> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }
}
