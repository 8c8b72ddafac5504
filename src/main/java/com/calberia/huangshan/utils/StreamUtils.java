/*
 * Drains the whole stream through FileOrStreamReadUtil.readFromStream and decodes it as UTF-8;
 * closing the stream is left to the caller.
 */
package com.calberia.huangshan.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 功能: 流工具类
 */
public class StreamUtils {

    /** Reads the whole stream as UTF-8 text. */
    public static String streamToString(InputStream is) throws IOException {
        return new String(FileOrStreamReadUtil.readFromStream(is), "UTF-8");
    }
}
