/*
 * Encodes a bitmap as PNG bytes. PNG is lossless, so the quality of 100 has no effect.
 */
package com.dalvinia.kaokaoba.app.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片转换
 */
public class BitmapUtils {
    public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling comes only after compress, because a recycled bitmap can no longer be encoded.
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
