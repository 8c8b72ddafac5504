/*
 * Downsamples an image file in power-of-two steps until its longer side is at most MAX_SIZE
 * pixels, then re-encodes it as JPEG at quality 80. On any problem it falls back to the original
 * file. A second helper deletes a file by path.
 */
package com.calberia.huangshan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 功能: 文件工具类
 */
public class FileUtils {

    /**
     * A limit on the longer side after sampling; because the steps halve, the result can be far
     * smaller, e.g. a 3000-pixel side gets sample 4 and becomes 750.
     */
    private static final int MAX_SIZE = 1280;

    /**
     * Writes a downsampled JPEG of srcPath (a path or file:// URI) to destPath and returns it;
     * returns the source file when destPath is empty or anything fails. Never null.
     */
    public static File compressFile(String srcPath, String destPath) {
        String path = srcPath;
        if (srcPath != null && srcPath.startsWith("file:")) {
            path = Uri.parse(srcPath).getPath();
        }
        File src = new File(path == null ? "" : path);
        if (CommonUtils.isNull(destPath)) {
            return src;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels; for an unreadable
            // file both are -1, which leaves sample at 1.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src.getPath(), opts);
            int sample = 1;
            // Integer division is used: for 3000 pixels, 3000 and 1500 are over 1280, and 750 is
            // not, so the loop stops at 4.
            while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIZE) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), opts);
            // decodeFile returns null for a missing or undecodable file, so the source is returned
            // unchanged.
            if (bitmap == null) {
                return src;
            }
            File dest = new File(destPath);
            if (dest.getParentFile() != null) {
                // Missing parent folders are created so that FileOutputStream can open dest.
                dest.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(dest);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                // The finally block closes the stream and frees the bitmap's pixels even when
                // compress throws; the catch below then returns src.
                out.close();
                bitmap.recycle();
            }
            return dest;
        } catch (Exception e) {
            e.printStackTrace();
            return src;
        }
    }

    /** Deletes the file if there is one; null or "" is ignored. */
    public static void delFile(String path) {
        if (!CommonUtils.isNull(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
