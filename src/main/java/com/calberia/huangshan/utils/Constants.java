/*
 * Gives other code the home address for resolving relative content links, returning
 * UrlAddress.BASIC_URL as it is.
 */
package com.calberia.huangshan.utils;

import com.calberia.huangshan.net.UrlAddress;

/**
 * 功能: 常量
 */
public class Constants {

    /** Base of relative content URLs, with a trailing "/". */
    public static String getHomeURL() {
        return UrlAddress.BASIC_URL;
    }
}
