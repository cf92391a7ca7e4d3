/*
 * Writes an object with Java serialization to a file named by its key under getFilesDir, and reads
 * it back. Saving under an existing key overwrites the file. Errors are printed and swallowed, so
 * a failed save is silent and a failed read returns null, the same as a missing key.
 */
package com.dalvinia.kaokaoba.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in the app's files folder, one file per key.
 */
public class ObjectStore {

    /**
     * The object, and everything it references, must be Serializable, or writeObject throws. The
     * file is opened, and so emptied, before writing starts.
     */
    public static void saveObject(Context context, Object object, String key) {
        File file = new File(context.getFilesDir(), key);
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static Object readObject(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            // Callers cast the result. If a stored class's serialized form no longer matches,
            // reading throws and null comes back.
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
