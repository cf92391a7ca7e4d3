/*
 * Walks the sign-in paths with Robolectric: the first-run guide, password sign-in and its
 * refusals, code sign-in into onboarding, and a signed-in start followed by sign-out. Each test
 * starts the Server and reads the application context first. Tests after the first set first_open
 * false so LoginActivity does not redirect to the guide. Server replies arrive asynchronously, so
 * started activities and toasts are polled through Server.waitFor. Robolectric's
 * getNextStartedActivity removes the intent it returns, so each started intent can be read only
 * once.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Context context;

    @Before
    public void setUp() {
        // Runs before every test, so each one talks to a started Server.
        Server.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Without this, LoginActivity starts WelcomeGuideActivity, as the first test shows, and no
     * login field is reached.
     */
    private void notFirstRun() {
        PreferenceUtils.putBoolean(context, "first_open", false);
    }

    private static Intent waitForStart(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable hand back the intent it found, since it
        // cannot assign a local variable.
        final Intent[] started = new Intent[1];
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll removes any intent it finds, so the intent is kept from the poll that
                // returns true and none is lost.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private static void waitForToast(final String text) throws Exception {
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comparing only the latest toast means an earlier toast with this text does not
                // satisfy the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void clickLater() {
        // ClickUtils lets a second tap through only half a second after the first.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void firstRunShowsTheGuideWhoseSkipAndEnterReachSignIn() {
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // first_open has not been set yet, so a fresh start goes to the guide.
        assertEquals(WelcomeGuideActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        guide.findViewById(R.id.iv_tiaoguo).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Skipping stores first_open as false. The default of true is passed, so a false here can
        // only come from that stored value.
        assertFalse(PreferenceUtils.getBoolean(context, "first_open", true));

        guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        // Lets the pager's page change run so the enter button is on the shown page before it is
        // clicked.
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.btn_enter).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With first_open now false, the start screen stays put and shows the code field instead
        // of redirecting.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(start.findViewById(R.id.et_code).isShown());
    }

    @Test
    public void passwordSignInReachesMainActivityAndStoresTheUser() throws Exception {
        notFirstRun();
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        start.findViewById(R.id.tv_loginMode).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());

        // The intent from tv_loginMode is reused so the screen is built as the app would start it.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // Ticking the agreement comes before the login tap. Without it the login is refused, as
        // the next test shows.
        login.findViewById(R.id.checkBox).performClick();
        login.findViewById(R.id.btn_login).performClick();
        Intent main = waitForStart(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13800000001", UserManager.getInstance().loadUser(context).getParents().getUserMobile());
        // Both the stored user and the login flag must be set for a later start to skip sign-in.
        assertTrue(context.getSharedPreferences(UserManager.loginFlagKey, Context.MODE_PRIVATE)
                .getBoolean(UserManager.loginFlagKey, false));

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(4, ((PageBottomTabLayout) mainActivity.findViewById(R.id.tab_main)).getChildCount());
    }

    @Test
    public void passwordSignInRefusesWrongInput() throws Exception {
        notFirstRun();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // With every field empty, the phone check fires first and at once, before any request is
        // sent.
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password does not reach the server while the agreement is unticked, so this
        // check comes before the password one.
        assertEquals("请勾选用户协议！", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.checkBox).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // The password error comes from the server, so it is waited for. Nothing must start and
        // the screen must stay open.
        waitForToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void codeSignInOpensTheOnboarding() throws Exception {
        notFirstRun();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        login.findViewById(R.id.tv_getCode).performClick();
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code is read back from the StubServer once it has recorded one for this
                // number, and is then typed in.
                return StubServer.lastCode("13800000001") != null;
            }
        });
        ((EditText) login.findViewById(R.id.et_code)).setText(StubServer.lastCode("13800000001"));
        login.findViewById(R.id.btn_login).performClick();
        // A parent signing in by code is sent to onboarding, not to MainActivity.
        assertEquals(StartPerfectActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals("13800000001", UserManager.getInstance().loadUser(context).getParents().getUserMobile());
    }

    @Test
    public void signedInStartOpensMainAndSignOutReturns() throws Exception {
        notFirstRun();
        // a pupil's own account has no child for the onboarding to fill in
        Server.signIn("13800000003");
        assertEquals(MainActivity.class.getName(), shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get())
                .getNextStartedActivity().getComponent().getClassName());
        // Signing in as the parent alone would lead to onboarding. Storing the skipped flag as
        // true is what sends this start to MainActivity.
        Server.signIn("13800000001");
        context.getSharedPreferences(UserManager.PERFECT_SKIPPED_KEY, Context.MODE_PRIVATE).edit()
                .putBoolean(UserManager.PERFECT_SKIPPED_KEY, true).commit();
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Lets the sign-out tap pass the double-tap guard.
        clickLater();
        mainActivity.findViewById(R.id.btn_outLogin).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(mainActivity).getNextStartedActivity().getComponent().getClassName());
        // The first read removed the intent, so a second start would show up here.
        assertNull("one tap, one start", shadowOf(mainActivity).getNextStartedActivity());
        // The default true is passed, so only a stored false makes this assertion pass.
        assertFalse(context.getSharedPreferences(UserManager.loginFlagKey, Context.MODE_PRIVATE)
                .getBoolean(UserManager.loginFlagKey, true));
    }
}
