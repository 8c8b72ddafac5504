/*
 * An eagerly created singleton whose close logs and swallows IOException. Because of that it can
 * run inside finally blocks without throwing a checked exception.
 */
package com.calberia.huangshan.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 功能: IO工具类
 */
public class IOUtil {

    private static final IOUtil instance = new IOUtil();

    private IOUtil() {
    }

    public static IOUtil getInstance() {
        return instance;
    }

    /** Closes quietly; null is ignored. */
    public void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
