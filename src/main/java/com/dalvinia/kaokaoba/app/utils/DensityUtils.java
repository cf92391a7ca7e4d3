package com.dalvinia.kaokaoba.app.utils;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DensityUtils {
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
