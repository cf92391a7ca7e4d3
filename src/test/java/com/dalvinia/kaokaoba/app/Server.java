package com.dalvinia.kaokaoba.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.dalvinia.kaokaoba.app.callback.UserCallback;
import com.dalvinia.kaokaoba.app.common.ApiUrls;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Dispatcher;
import stubserver.StubServer;

/**
 * Test helper: starts the server stand-in once, and runs the main looper while its answers
 * come in.
 */
public class Server {
    /**
     * The Application seen at the last start; a different one means a new test has begun.
     */
    private static Object application;

    /**
     * Starts the stand-in. Each test runs in a new Application, as after a new process start, so
     * Glide is made anew and no earlier tap is remembered: a load the last test left unfinished
     * would hold up the same image, and its last tap could swallow this test's first.
     */
    public static void start() {
        StubServer.start();
        // Only the first start in a test resets Glide and taps; later starts in the same test keep
        // that state.
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            Glide.tearDown();
            Ui.forgetTaps();
        }
    }

    /** Posts a password sign-in through the app's UserCallback and waits for the answer. */
    public static BaseBean<UserBean> login(String mobile, String password) throws Exception {
        start();
        // One-slot holder the callback can write to. It holds the Exception or the bean, and null
        // means no answer yet.
        final Object[] result = new Object[1];
        OkHttpUtils.post().url(ApiUrls.usernameLogonUrl).addParams("userMobile", mobile)
                .addParams("password", password).addParams("token", "1")
                .build().execute(new UserCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                result[0] = e;
            }

            @Override
            public void onResponse(Object response, int id) {
                result[0] = response;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        // If the call failed, the slot holds an Exception and this cast throws ClassCastException.
        return (BaseBean<UserBean>) result[0];
    }

    /**
     * Signs in by password (123456, as seeded) and keeps the user and the signed-in flag, as
     * UserLoginActivity does.
     */
    public static UserBean signIn(String mobile) throws Exception {
        UserBean user = login(mobile, "123456").getResponse();
        Context context = RuntimeEnvironment.getApplication();
        UserManager.getInstance().saveUser(context, user);
        // commit writes synchronously, so a screen opened right after already sees the flag.
        context.getSharedPreferences(UserManager.loginFlagKey, Context.MODE_PRIVATE).edit()
                .putBoolean(UserManager.loginFlagKey, true).commit();
        return user;
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Answers are delivered on the main looper. Without idling it each round, the
            // condition never turns true.
            ShadowLooper.shadowMainLooper().idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds at the last
            // moment still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until every call out is answered, so no answer redraws a screen later. */
    public static void answered() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dispatcher dispatcher = OkHttpUtils.getClient().dispatcher();
                // Both counts matter: a call still waiting in the queue is not among the running
                // ones.
                return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0;
            }
        });
    }
}
