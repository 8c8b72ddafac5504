/*
 * Counts both a null list and an empty list as empty.
 */
package com.calberia.huangshan.utils;

import java.util.List;

/**
 * 功能: List工具类
 */
public class ListUtil {

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
