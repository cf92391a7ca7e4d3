package com.dalvinia.kaokaoba.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载: bound to the application, so an answer that comes after its screen has closed
 * loads nothing harmful.
 */
public class ImageLoader {
    public static void loadImage(Context context, String url, ImageView imageView) {
        // Bound to the application context, Glide does not pause or clear this load when an
        // activity stops.
        Glide.with(context.getApplicationContext()).load(url).into(imageView);
    }
}
