/*
 * The inverse of CommonUtils.isNull, so blank text and "null" also count as no content.
 */
package com.calberia.huangshan.utils;

/**
 * 功能: 字符串工具类
 */
public class StringUtil {

    public static boolean isNotEmpty(String s) {
        return !CommonUtils.isNull(s);
    }
}
