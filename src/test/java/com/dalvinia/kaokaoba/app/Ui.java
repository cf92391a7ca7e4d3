package com.dalvinia.kaokaoba.app;

import android.view.View;

import com.dalvinia.kaokaoba.app.utils.ClickUtils;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Test helper: taps a view as a user would (a second after the last tap) and reads the last toast. */
public class Ui {
    /** A new process starts with no tap remembered; the tests share one JVM, so clear it. */
    public static void freshStart() throws Exception {
        forgetTaps();
        // Three seconds of looper time, well past the half-second throttle, lets delayed posts
        // left from earlier run.
        ShadowLooper.shadowMainLooper().idleFor(3, TimeUnit.SECONDS);
    }

    static void forgetTaps() {
        try {
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The field is static, so no instance is passed. 0 puts any next tap far past the last
            // one.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void tap(View view) {
        ShadowLooper.shadowMainLooper().idleFor(1, TimeUnit.SECONDS);
        // Unlike Taps.tap, the click's return value is not checked.
        view.performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
