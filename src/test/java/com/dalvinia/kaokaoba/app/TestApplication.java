package com.dalvinia.kaokaoba.app;

import com.dalvinia.kaokaoba.app.common.UserManager;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * The app's Application as the tests start it (robolectric.properties): after each test the calls
 * still out are answered and their callbacks run, so that none lands in the next test's start.
 */
public class TestApplication extends UserManager implements TestLifecycleApplication {
    /**
     * Nothing needs preparing before a test.
     */
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * Waits out every open call, then idles once more so callbacks posted by the last answers run
     * now. A timeout fails the test that left the call open.
     */
    @Override
    public void afterTest(Method method) {
        try {
            Server.answered();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.shadowMainLooper().idle();
    }
}
