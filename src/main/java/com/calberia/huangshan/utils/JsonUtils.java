/*
 * Holds a shared Jackson ObjectMapper that ignores JSON fields with no matching property. getBeans
 * parses through the shared Gson with a TypeToken, so generic targets such as lists keep their
 * element type.
 */
package com.calberia.huangshan.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.reflect.TypeToken;

/**
 * 功能: Json工具类
 */
public class JsonUtils {

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T getBeans(String json, TypeToken<T> token) {
        return GsonUtils.getInstance().fromJson(json, token.getType());
    }
}
