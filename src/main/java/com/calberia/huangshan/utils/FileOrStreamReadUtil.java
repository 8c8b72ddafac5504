/*
 * Holds two unrelated helpers: one drains an input stream into a byte array, the other deletes a
 * fixed folder under external storage, including everything in it. Closing the stream is left to
 * the caller.
 */
package com.calberia.huangshan.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能: 读取流, 清除缓存文件
 */
public class FileOrStreamReadUtil {

    /** The camera / compressed-picture temp folder of the app. */
    private static final String CACHE_DIR = "/fuiou_wmp/temp";

    public static byte[] readFromStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 only at the end of the stream and may return fewer bytes than asked for;
        // each chunk is appended as it comes, e.g. a 10000-byte stream may arrive as 4096, 4096
        // and 1808.
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** Deletes the app's temp picture folder; errors are ignored. */
    public static void deleteAllCacheFiles() {
        try {
            delete(new File(Environment.getExternalStorageDirectory() + CACHE_DIR));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there; children are deleted first, because a folder can only be deleted once it is
        // empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
