package com.oblalio.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    private MapUtil() {
    }

    /**
     * @return a copy of the map whose entries iterate in ascending key order
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        return new TreeMap<>(map);
    }
}
