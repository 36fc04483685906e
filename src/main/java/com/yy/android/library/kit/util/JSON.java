/*
 * Wraps one shared Gson instance. The three parse methods read an object, a List, or an array of
 * the given element class, and print any parse error before returning.
 */
package com.yy.android.library.kit.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Array;
import java.util.List;

/**
 * JSON through Gson; a parse failure gives null.
 */
public class JSON {

    /**
     * With HTML escaping off, characters such as < and = are written as they are rather than as
     * unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            // Builds the runtime type List<clazz>; List.class alone gives Gson no element type,
            // and object items would come back as maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T[] parseArray(String json, Class<T> clazz) {
        try {
            // An empty array of clazz yields the array class, such as String[] for String.
            return GSON.fromJson(json, (Class<T[]>) Array.newInstance(clazz, 0).getClass());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
