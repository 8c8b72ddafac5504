/*
 * Stores Serializable objects in one private SharedPreferences file by Java-serializing them and
 * saving the bytes as Base64 text; getObject reverses the two steps. Both methods use the same
 * file, so a key names the same entry in each. A stored class must still deserialize when it is
 * read back.
 */
package com.calberia.huangshan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 功能: 以序列化方式存储对象
 */
public class StoreUtils {

    private static final String FILE_NAME = "store_objects";

    /** Stores a Serializable object under key; null removes it. */
    public static void storeObject(Context context, String key, Object obj) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE).edit();
        if (obj == null) {
            editor.remove(key);
        } else {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(obj);
                oos.close();
                // NO_WRAP keeps the text on one line, and getObject decodes with the same flag.
                editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
                // When serialization fails, e.g. for a non-Serializable object, nothing is
                // committed, so any earlier value under the key stays.
                return;
            }
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /** The stored object, or null when none is stored or it can't be read. */
    public static Object getObject(Context context, String key) {
        String data = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getString(key, null);
        // A missing key gives null, just like a stored value that fails to read, so callers can't
        // tell the two apart.
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
