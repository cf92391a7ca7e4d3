package com.dalvinia.kaokaoba.app.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class ClickUtils {
    private static final long MIN_CLICK_DELAY = 500;
    /**
     * Static and shared by all callers, so a tap on one button also blocks another for 500 ms.
     */
    private static long lastClickTime;

    /**
     * True when the last accepted tap was at least MIN_CLICK_DELAY ago.
     */
    public static boolean isNotFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (Math.abs(now - lastClickTime) < MIN_CLICK_DELAY) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
