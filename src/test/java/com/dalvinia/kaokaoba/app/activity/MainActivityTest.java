/*
 * Drives MainActivity under Robolectric against StubServer for a signed-in mobile number. Each
 * test signs in through Server, builds the activity, and waits for the startup version check to be
 * answered. It then taps tabs, side-menu entries, the ll_bole entry or the update row, and checks
 * which fragment is visible, which intent was started, or which toast was shown. start() sets the
 * field main, which text() and shown() read, so it must run before them. The update test raises
 * the stub's version and restores 1.0.5 in finally, because start() waits for that exact text.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.Ui;
import com.dalvinia.kaokaoba.app.bean.UserBean;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.fragment.ContestFragment;
import com.dalvinia.kaokaoba.app.fragment.EvaluationFragment;
import com.dalvinia.kaokaoba.app.fragment.HomeFragment;
import com.dalvinia.kaokaoba.app.fragment.StudentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The activity under test, set by start() or directly by a test and read by text() and
     * shown().
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test signs in on its own and none relies on another's
        // session.
        Ui.freshStart();
    }

    /**
     * Signs in, runs the activity through create, start and resume, then polls until tv_version is
     * filled. The startup version check answers asynchronously, so without this wait a test could
     * act before that request returns.
     */
    private MainActivity start(String mobile) throws Exception {
        Server.signIn(mobile);
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two outcomes: the text equals 1.0.5 when the stub reports no newer version, or
                // it starts with 新版本 when StubServer.setVersion has raised the version.
                return "1.0.5".equals(text(R.id.tv_version)) || text(R.id.tv_version).startsWith("新版本");
            }
        });
        return main;
    }

    private String text(int id) {
        // Concatenating with "" turns the CharSequence into a String, and turns a null text into
        // "null".
        return ((TextView) main.findViewById(id)).getText() + "";
    }

    /**
     * Returns the first visible fragment in the support manager's list, or null when none is
     * visible. Callers execute pending transactions first, or they could still see the previous
     * tab.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndHomeMenuOpensSideMenu() throws Exception {
        start("13800000001");
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_main);
        Class[] expected = {EvaluationFragment.class, ContestFragment.class, StudentFragment.class, HomeFragment.class};
        // In step i, tab child order[i] is tapped and expected[i] must then be visible: child 1
        // shows EvaluationFragment, 2 ContestFragment, 3 StudentFragment, and 0 returns to
        // HomeFragment. Each tab is therefore entered from a different one.
        int[] order = {1, 2, 3, 0};
        for (int i = 0; i < order.length; i++) {
            // quick taps: the 测评 tab's rows are not drawn here (UnitAdapter's blank colours are another issue's)
            tabs.getChildAt(order[i]).performClick();
            // Commits the switch at once so shown() sees the new tab.
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(expected[i], shown().getClass());
        }
        Ui.tap(main.findViewById(R.id.iv_scanning));
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // the drawer slides in frame by frame; draw the frames
        Canvas canvas = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        // Each pass advances the looper 20 ms and draws one frame, for at most 100 passes (2 s of
        // looper time). The loop stops as soon as the drawer reports open, and the assertion below
        // fails if it never does.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
            ShadowLooper.shadowMainLooper().idleFor(20, TimeUnit.MILLISECONDS);
            drawer.getRootView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void startupLoadsCitiesGradesAndCountsUsableCoupons() throws Exception {
        start("13800000001");
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits on three startup loads together: the coupon count label, and the city and
                // grade lists that UserManager keeps.
                return text(R.id.tv_hongbao).length() > 0 && UserManager.getInstance().loadCities(main) != null
                        && UserManager.getInstance().loadGrades(main) != null;
            }
        });
        // seed: one valid unused coupon and one expired one
        assertEquals("1", text(R.id.tv_hongbao));
        // Both counts come from StubServer's seed data: 3 cities and 18 grades.
        assertEquals(3, UserManager.getInstance().loadCities(main).size());
        assertEquals(18, UserManager.getInstance().loadGrades(main).size());
    }

    @Test
    public void sideMenuEntriesOpenTheirScreens() throws Exception {
        start("13800000001");
        // entries[i] is tapped and screens[i] must be the activity it starts. The avatar and the
        // name both lead to MyProfileActivity.
        int[] entries = {R.id.iv_avatar, R.id.tv_name, R.id.iv_qrcode, R.id.ll_kickback, R.id.ll_example, R.id.ll_welfae,
                R.id.ll_opinion, R.id.ll_mine};
        Class[] screens = {MyProfileActivity.class, MyProfileActivity.class, QRCodeActivity.class, RedEnvelopeActivity.class,
                MyExampleActivtiy.class, WelfareActivity.class, FeedbackActivity.class, AboutUSActivity.class};
        // Searching only inside drawer child 1 makes findViewById return the menu's own views.
        View menu = ((ViewGroup) main.findViewById(R.id.drawer_layout)).getChildAt(1); // the feed's rows reuse some ids
        for (int i = 0; i < entries.length; i++) {
            Ui.tap(menu.findViewById(entries[i]));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull("entry " + i, next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each started intent is also launched, so a screen that finishes itself straight away
            // on MainActivity's intent fails the test.
            assertFalse(((android.app.Activity) Robolectric.buildActivity(screens[i], next).setup().get()).isFinishing());
        }
    }

    @Test
    public void boleEntryFollowsUserFlagAndCertification() throws Exception {
        // Each signed-in user must reach a different screen from ll_bole: 13800000002 reaches
        // BoleActivity, 13800000001 reaches CertifiedActivity, and 13800000005 reaches
        // BoleAuditActivity.
        String[] users = {"13800000002", "13800000001", "13800000005"};
        Class[] screens = {BoleActivity.class, CertifiedActivity.class, BoleAuditActivity.class};
        for (int i = 0; i < users.length; i++) {
            start(users[i]);
            Ui.tap(main.findViewById(R.id.ll_bole));
            // The screen is chosen after a server answer, so the test waits until an intent is
            // queued. Peeking leaves it in place for getNextStartedActivity below.
            Server.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(main).peekNextStartedActivity() != null;
                }
            });
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // For the third user, the audit screen must also receive examineState "0".
            if (i == 2) {
                assertEquals("0", next.getStringExtra("examineState"));
            }
        }
    }

    @Test
    public void checkUpdateSaysLatestOrDownloadsTheNewerVersion() throws Exception {
        start("13800000001");
        // The stub reports 1.0.5, the same version the app shows, so this first check only toasts
        // that the app is up to date.
        Ui.tap(main.findViewById(R.id.ll_updated));
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "当前已经是最新版本".equals(Ui.toast());
            }
        });
        // With 1.0.6 on the stub, the next check finds an update; finally puts 1.0.5 back for
        // later tests.
        StubServer.setVersion("1.0.6");
        try {
            Ui.tap(main.findViewById(R.id.ll_updated));
            Server.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
                }
            });
            assertEquals("新版本：1.0.6", text(R.id.tv_version));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Confirming the dialog starts the download. The test passes once kaokaoba-1.0.6.apk
            // in the app's external files directory has any bytes.
            Ui.tap(dialog.findViewById(R.id.versionchecklib_version_dialog_commit));
            final File apk = new File(main.getExternalFilesDir(null), "kaokaoba-1.0.6.apk");
            Server.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return apk.length() > 0;
                }
            });
        } finally {
            StubServer.setVersion("1.0.5");
        }
    }

    @Test
    public void withoutAStoredTokenItOpensSignInAndLoadsNothing() throws Exception {
        // The user is signed in, then stored again with a null token, so MainActivity finds no
        // token when it is created.
        UserBean user = Server.signIn("13800000001");
        user.getParents().setUserToken(null);
        UserManager.getInstance().saveUser(RuntimeEnvironment.getApplication(), user);
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // MainActivity must finish itself during setup and start LoginActivity instead.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After a second of wall time, no further activity may have been started, so a late server
        // answer cannot have opened another screen.
        final long end = System.currentTimeMillis() + 1000; // any answer would come in by then
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backOnceAsksToPressAgain() throws Exception {
        start("13800000001");
        // A single back key-down only shows the toast, and the activity stays open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", Ui.toast());
        assertFalse(main.isFinishing());
    }
}
