/*
 * Hands out one Gson instance, created on first use and shared by the app; the synchronized getter
 * ensures only one is ever built.
 */
package com.calberia.huangshan.utils;

import com.google.gson.Gson;

/**
 * 功能: 共享的Gson
 */
public class GsonUtils {

    private static Gson gson;

    public static synchronized Gson getInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
