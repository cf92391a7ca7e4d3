package com.dalvinia.kaokaoba.app;

import com.dalvinia.kaokaoba.app.common.UserManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

/**
 * The app's Application as the tests start it (robolectric.properties): after each test the calls
 * still out are answered and their callbacks run, so that none lands in the next test's start.
 */
public class TestApplication extends UserManager implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Server.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    Dispatcher dispatcher = OkHttpUtils.getClient().dispatcher();
                    return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0;
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.shadowMainLooper().idle();
    }
}
