/*
 * Converts between JSON text and Java objects through one shared Gson instance. Any parse or
 * serialization error is wrapped in a RuntimeException whose message carries the input and the
 * target type, so callers only ever see unchecked failures.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * json 处理工具
 */
public class JsonUtil {
    private static Gson gson = new Gson();

    public static <T> T decode(String json, Class<T> type) {
        // A null input yields null instead of an exception, and only this Class-based overload
        // checks for it.
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            throw new RuntimeException("[JsonUtil]decode json error, json="+json+", class="+type.getCanonicalName(), e);
        }
    }

    public static <T> T decode(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            throw new RuntimeException("[JsonUtil]decode json error, json="+json+", type="+type.toString(), e);
        }
    }

    public static String encode(Object object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            throw new RuntimeException("[JsonUtil]encode object error, object="+object, e);
        }
    }
}
