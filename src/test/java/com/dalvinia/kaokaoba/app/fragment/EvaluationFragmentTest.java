/*
 * Robolectric tests of the evaluation tab in MainActivity against the server. A family is created,
 * the parent signs in and the tab is opened; helpers wait for unit rows in the subject pager, read
 * the percentage a row's ring draws, and take the next started activity. The tests cover switching
 * subject, grade and child, what the evaluate button opens with and without a card or trial, a
 * locked subject answering with toasts, resetting a finished unit, a child picked while replies
 * are held, a unit list that fails for one subject, and leaving while calls are pending. Held
 * replies and locked subjects are restored in finally.
 */
package com.dalvinia.kaokaoba.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Family;
import com.dalvinia.kaokaoba.app.Server;
import com.dalvinia.kaokaoba.app.activity.MainActivity;
import com.dalvinia.kaokaoba.app.activity.PromptActivity;
import com.dalvinia.kaokaoba.app.activity.PurchaseYearCardActivity;
import com.dalvinia.kaokaoba.app.activity.UnitKnowActivity;
import com.dalvinia.kaokaoba.app.bean.UnitsInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static com.dalvinia.kaokaoba.app.Family.find;
import static com.dalvinia.kaokaoba.app.Ui.tap;
import static com.dalvinia.kaokaoba.app.Family.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvaluationFragmentTest {
    /**
     * main and tab are set by openTab; tab ends up as the evaluation fragment's root view.
     */
    private MainActivity main;
    private View tab;

    /** Signs the parent in, opens MainActivity and taps its 测评 tab; returns the unit's row once it shows. */
    private View openTab(Family family, String unitName) throws Exception {
        Server.signIn(family.parent);
        openTab();
        return row(unitName);
    }

    /** Opens MainActivity for the parent signed in and taps its 测评 tab. */
    private void openTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(((ViewGroup) main.findViewById(R.id.tab_main)).getChildAt(1));
        // Starts from the fragment in fl_main, then uses any EvaluationFragment found among all
        // fragments, so tab is that fragment's view whenever one is attached.
        tab = main.getSupportFragmentManager().findFragmentById(R.id.fl_main).getView();
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EvaluationFragment) {
                tab = ((EvaluationFragment) f).getView();
            }
        }
        // Drains the activities started while the screen set up, so started() and the null checks
        // later see only those that taps start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** The row of the unit in the subject pages, once it shows. */
    private View row(final String unitName) throws Exception {
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(tab.findViewById(R.id.view_pager), unitName) != null;
            }
        });
        // find returns the unit's text view; its grandparent is the row that holds the ring and
        // the buttons.
        return (View) find(tab.findViewById(R.id.view_pager), unitName).getParent().getParent();
    }

    /** The percentage the row's progress ring draws. */
    private static String ring(View row) {
        // Runs two seconds of main-looper work before drawing, so work posted with a delay has
        // already run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        row.findViewById(R.id.circleprogress).draw(canvas);
        // The shadow canvas records draw calls, and the first text drawn is the ring's percentage.
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    private Intent started() throws Exception {
        // The array lets the anonymous Callable hand the intent back; each poll consumes one
        // queued start.
        final Intent[] intent = new Intent[1];
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (intent[0] = shadowOf(main).getNextStartedActivity()) != null;
            }
        });
        return intent[0];
    }

    private void waitForTabs(final String titles) throws Exception {
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // texts ends each tab title with "|", as in "语文|数学|英语|".
                return texts(tab.findViewById(R.id.magic_indicator)).equals(titles);
            }
        });
    }

    @Test
    public void showsTheChildsUnitsAndSwitchesGradeAndStudent() throws Exception {
        // Two children in grades 5 and 14; the second child's grade later shows as 七年级下.
        Family family = Family.create("5", "14");
        View row = openTab(family, "第一单元 字词积累");
        final ImageView avatar = (ImageView) tab.findViewById(R.id.iv_avatar);
        // The avatar loads after the tab opens, and it must be shown before it is tapped at the
        // end.
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return avatar.getDrawable() != null;
            }
        });
        TextView grade = (TextView) tab.findViewById(R.id.tv_selectGrade);
        assertEquals("三年级上", grade.getText().toString());
        assertEquals("语文|数学|英语|", texts(tab.findViewById(R.id.magic_indicator)));
        assertEquals("0%", ring(row));
        tap(find(tab.findViewById(R.id.magic_indicator), "英语"));
        // The third title moves the pager to item 2.
        assertEquals(2, ((ViewPager) tab.findViewById(R.id.view_pager)).getCurrentItem());
        row("Unit 1 Greetings");

        tap(grade);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grades = (RecyclerView) dialog.findViewById(R.id.recyclerview);
        // The list only creates rows near what is on screen, so it is scrolled to position 12 and
        // idled before find looks for the grade.
        grades.scrollToPosition(12);
        ShadowLooper.shadowMainLooper().idle();
        tap(find(grades, "七年级上"));
        assertFalse(dialog.isShowing());
        // The higher grade brings two more subjects, so the tab list grows from three titles to
        // five.
        waitForTabs("语文|数学|英语|物理|化学|");
        assertEquals("七年级上", grade.getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_zhanwu).getVisibility());

        tap(avatar);
        dialog = ShadowDialog.getLatestDialog();
        // The name's parent is the dialog row that takes the tap.
        tap((View) find(dialog.getWindow().getDecorView(), "小红").getParent());
        assertFalse(dialog.isShowing());
        // Picking the other child also switches to that child's grade.
        assertEquals("七年级下", grade.getText().toString());
        row("第一章 机械运动");
    }

    @Test
    public void evaluateButtonOpensThePaperOnlyWithACardOrTrial() throws Exception {
        Family family = Family.create("5");
        String child = family.children.get(0);
        View row = openTab(family, "第一单元 字词积累");
        tap(row.findViewById(R.id.bt_dati));
        // Without a card or trial the button opens the purchase screen, passing the unit id and
        // the child.
        Intent refused = started();
        assertEquals(PurchaseYearCardActivity.class.getName(), refused.getComponent().getClassName());
        assertEquals("511", refused.getStringExtra("unitID"));
        assertEquals(child, refused.getStringExtra("childMobile"));

        // Once the child has a trial, the same button opens PromptActivity with the unit.
        StubServer.grantTrial(child);
        tap(row.findViewById(R.id.bt_dati));
        Intent allowed = started();
        assertEquals(PromptActivity.class.getName(), allowed.getComponent().getClassName());
        assertEquals("第一单元 字词积累", ((UnitsInfo) allowed.getSerializableExtra("UnitsInfo")).getUnitName());
        assertEquals(child, allowed.getStringExtra("childMobile"));
    }

    @Test
    public void lockedSubjectAnswersEveryButtonWithAToast() throws Exception {
        // Locks subject 2 for this test; finally sets it back to "0" so later tests see it open.
        StubServer.setSubjectAvailable("2", "1");
        try {
            View row = openTab(Family.create("5"), "第一单元 数与计算");
            int toasts = ShadowToast.shownToastCount();
            for (int id : new int[]{R.id.bt_dati, R.id.bt_jiexi, R.id.bt_zhishi, R.id.bt_baogao}) {
                tap(row.findViewById(id));
            }
            // Each of the four buttons shows one toast and none starts an activity, while a unit
            // of another subject still opens UnitKnowActivity.
            assertEquals(toasts + 4, ShadowToast.shownToastCount());
            assertNull(shadowOf(main).getNextStartedActivity());
            tap(row("第一单元 字词积累").findViewById(R.id.bt_zhishi));
            assertEquals(UnitKnowActivity.class.getName(), started().getComponent().getClassName());
        } finally {
            StubServer.setSubjectAvailable("2", "0");
        }
    }

    @Test
    public void finishedUnitResetsThroughItsDialog() throws Exception {
        Family family = Family.create("5");
        String child = family.children.get(0);
        // Taking the paper and generating its report make the unit finished, so its ring draws
        // 100%.
        family.takePaper(child, "2", "5", "521");
        family.generateReport(child, "2", "5", "521");
        View row = openTab(family, "第一单元 数与计算");
        assertEquals("100%", ring(row));
        // Tapping a finished unit's ring asks to reset it; after 确定 the ring goes back to 0% and
        // the server's unitState becomes "0".
        tap(row.findViewById(R.id.circleprogress));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(find(dialog.getWindow().getDecorView(), "确定"));
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The row is found again on each poll, so the check reads whatever row shows once
                // the list refreshes.
                return "0%".equals(ring(row("第一单元 数与计算")));
            }
        });
        assertFalse(dialog.isShowing());
        assertEquals("0", family.units(child, "2", "5").get(0).getAsJsonObject().get("unitState").getAsString());
    }

    @Test
    public void studentPickedBeforeTheSubjectsArriveGetsThemLater() throws Exception {
        Server.signIn(Family.create("5", "14").parent);
        // With replies held, the child is picked before any subjects arrive; after the release the
        // subjects must still be delivered to the tab.
        StubServer.hold(true);
        try {
            openTab();
            tap(tab.findViewById(R.id.iv_avatar));
            tap((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小明").getParent());
        } finally {
            StubServer.hold(false);
        }
        waitForTabs("语文|数学|英语|");
        row("第一单元 字词积累");
    }

    @Test
    public void subjectsShowWhenOneUnitListFails() throws Exception {
        // the network fails for 英语's unit list only
        OkHttpUtils.initClient(OkHttpUtils.getClient().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (request.url().encodedPath().endsWith("getAllUnitsInfo")) {
                    FormBody form = (FormBody) request.body();
                    for (int i = 0; i < form.size(); i++) {
                        if ("subjectsId".equals(form.name(i)) && "3".equals(form.value(i))) {
                            throw new IOException("no network");
                        }
                    }
                }
                return chain.proceed(request);
            }
        }).build());
        openTab(Family.create("5"), "第一单元 字词积累");
        // All three subject titles still show although one subject's units never arrived.
        waitForTabs("语文|数学|英语|");
    }

    @Test
    public void leavingBeforeTheUnitsArrive() throws Exception {
        Server.signIn(Family.create("5").parent);
        StubServer.hold(true);
        try {
            // The activity is destroyed while its requests are held. Once they are released, the
            // test waits until no call runs and the main looper is idle, so any late reply has
            // been handled without error.
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            tap(((ViewGroup) left.get().findViewById(R.id.tab_main)).getChildAt(1));
            left.pause().stop().destroy();
        } finally {
            StubServer.hold(false);
        }
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0 && ShadowLooper.shadowMainLooper().isIdle();
            }
        });
    }
}
