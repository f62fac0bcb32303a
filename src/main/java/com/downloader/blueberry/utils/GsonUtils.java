/*
 * Wraps one Gson instance for writing JSON and for parsing it into the generic types given by a
 * TypeToken.
 */
package com.downloader.blueberry.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang3.StringUtils;

/**
 * JSON through one shared Gson.
 */
public class GsonUtils {
    /**
     * Gson instances are thread-safe, so one serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Returns null for blank input.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        // getType() keeps generic arguments such as List<Music>, which a plain Class could not
        // carry; malformed JSON throws JsonSyntaxException.
        return GSON.fromJson(json, typeToken.getType());
    }
}
