/*
 * Hands every caller the same default Gson, created once at class load.
 */
package com.lanrato.riversdk.common.utils;

import com.google.gson.Gson;

/**
 * 全局共享的 Gson 实例。
 */
public class GsonProvider {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
