package com.oblalio.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {

    private GsonUtil() {
    }

    /**
     * Parses the JSON text into an object of the given class.
     *
     * @return the object, or null when the text is not valid JSON for that class
     */
    public static <T> T getJsonObject(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtil.e("GsonUtil parse error " + e.getMessage());
            return null;
        }
    }
}
