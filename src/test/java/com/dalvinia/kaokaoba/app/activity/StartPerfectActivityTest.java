/*
 * Covers the onboarding that follows sign-in: the launcher's choice between onboarding and the
 * main screen, then the grade, city, school and profile steps, and their skips. start() reopens
 * LoginActivity with the guide marked seen and returns the intent it starts. Tests use it to check
 * that the next start goes to MainActivity once onboarding is completed or skipped. The static
 * helpers from Taps drive the screens and read stored fields, and flag reads the preference files
 * the flow writes. Each choice is checked both through saved and in the user that UserManager
 * stores.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.*;
import com.dalvinia.kaokaoba.app.bean.CityBean;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.dalvinia.kaokaoba.app.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.dalvinia.kaokaoba.app.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding: StartPerfectActivity, PerfectActivity, Perfect2Activity, Perfect3Activity, Perfect4Activity. */
@RunWith(RobolectricTestRunner.class)
public class StartPerfectActivityTest {
    /** A start (the launcher) after the guide was seen and with the user signed in: the screen it opens. */
    private static Intent start() throws Exception {
        // Marks the first-open guide as seen so that, with a user signed in, the intent
        // LoginActivity starts is the one being chosen.
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "first_open", false);
        return shadowOf(open(LoginActivity.class, new Intent())).getNextStartedActivity();
    }

    private static boolean flag(String name) {
        // Each flag is kept in a preferences file named after its own key, and a missing entry
        // reads as false.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(name, false);
    }

    @Test
    public void startOpensOnboardingUntilItIsSkipped() throws Exception {
        Server.signIn(Family.create("1").parent);
        Intent intent = start();
        assertEquals(StartPerfectActivity.class.getName(), intent.getComponent().getClassName());
        StartPerfectActivity screen = open(StartPerfectActivity.class, intent);
        // Skip must start MainActivity, finish this screen and set the skipped flag, so the next
        // start goes straight to MainActivity.
        tap(screen.findViewById(R.id.tv_tiaoguo));
        started(screen, MainActivity.class);
        assertTrue(screen.isFinishing() && flag(UserManager.PERFECT_SKIPPED_KEY));
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void onboardingSavesGradeSchoolAndProfileThenStartsMain() throws Exception {
        Family family = Family.create("1");
        String child = family.children.get(0);
        Server.signIn(family.parent);
        StartPerfectActivity first = open(StartPerfectActivity.class, start());
        tap(first.findViewById(R.id.bt_perfect));
        PerfectActivity grade = open(PerfectActivity.class, started(first, PerfectActivity.class));
        // Grade 三年级上 is stored as "5", both in the saved child record and in the child UserManager
        // keeps.
        tap(shown(grade.findViewById(R.id.recyclerview), "三年级上"));
        pickCity("杭州");
        assertEquals("5", saved(child, "userGradeID"));
        assertEquals("5", UserManager.getInstance().loadUser(grade).getChildMobile().get(0).getUserGradeID());

        Perfect3Activity school = open(Perfect3Activity.class, started(grade, Perfect3Activity.class));
        // School choice has two levels: tapping an area on the left loads its schools on the
        // right.
        tap(row(school.findViewById(R.id.leftRecyclerview), "上城区"));
        tap(row(school.findViewById(R.id.rightRecyclerview), "杭州市胜利小学"));
        Perfect4Activity profile = open(Perfect4Activity.class, started(school, Perfect4Activity.class));
        assertEquals("4", UserManager.getInstance().loadUser(profile).getChildMobile().get(0).getUserSchoolID());

        // Completing with an empty nickname is refused with a toast.
        tap(profile.findViewById(R.id.btn_complete));
        toast("请输入昵称！");
        ((EditText) profile.findViewById(R.id.et_name)).setText("吴小满");
        tap(profile.findViewById(R.id.ll_gender));
        // The second gender item is saved as "1", and the birthday picker confirmed as it opens is
        // saved as 2006/01/01.
        pick(1);
        tap(profile.findViewById(R.id.ll_birthday));
        confirm();
        tap(profile.findViewById(R.id.btn_complete));
        finishing(profile);
        started(profile, MainActivity.class);
        // saved joins the named fields with spaces; area 330102 comes from 上城区 and school 4 from
        // the chosen school row.
        assertEquals("吴小满 1 2006/01/01 330102 4 5", saved(child,
                "userName", "userSex", "userBirthday", "userAreaID", "userSchoolID", "userGradeID"));
        assertEquals("吴小满", UserManager.getInstance().loadUser(profile).getChildMobile().get(0).getUserName());
        assertTrue(flag(UserManager.PERFECTED_KEY));
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void directAddPicksTheCityInPerfect2() throws Exception {
        Server.signIn(Family.create("1").parent);
        PerfectActivity grade = open(PerfectActivity.class, new Intent());
        tap(grade.findViewById(R.id.tv_add));
        final Perfect2Activity city = open(Perfect2Activity.class, started(grade, Perfect2Activity.class));
        // cities is private, so reflection is used to wait until the city list has loaded before
        // picking.
        final Field cities = Perfect2Activity.class.getDeclaredField("cities");
        cities.setAccessible(true);
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !((List) cities.get(city)).isEmpty();
            }
        });
        pickCity("北京");
        Intent next = started(city, Perfect3Activity.class);
        CityBean picked = (CityBean) next.getSerializableExtra("CityBean");
        // 北京 reaches the school step as a CityBean with id 110100.
        assertEquals("110100", picked.getId());
        assertTrue(city.isFinishing());

        // an area's schools come in only while it is the tapped one
        Perfect3Activity school = open(Perfect3Activity.class, next);
        View areas = school.findViewById(R.id.leftRecyclerview);
        final RecyclerView schools = (RecyclerView) school.findViewById(R.id.rightRecyclerview);
        shown(schools, "北京市中关村第一小学");
        // Holding StubServer keeps both area requests outstanding, so the 朝阳区 answer can come back
        // after 海淀区 is the tapped area; releasing in finally makes sure the hold always ends.
        StubServer.hold(true);
        try {
            tap(row(areas, "朝阳区"));
            tap(row(areas, "海淀区"));
        } finally {
            StubServer.hold(false);
        }
        // No view change marks the end, so the test waits one second while settling the UI, giving
        // both answers time to come in.
        final long end = System.currentTimeMillis() + 1000; // both answers come in meanwhile
        Server.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                settle();
                return System.currentTimeMillis() > end;
            }
        });
        // The list must still hold 海淀区's two schools; a late 朝阳区 answer replacing them would
        // change the count or drop 中关村第一小学.
        assertEquals(2, schools.getAdapter().getItemCount());
        assertNotNull(withText(schools, "北京市中关村第一小学"));
    }

    @Test
    public void skipInPerfect2GoesOnToTheProfileStep() throws Exception {
        Server.signIn(Family.create("1").parent);
        Perfect2Activity city = open(Perfect2Activity.class, new Intent());
        // In Perfect2Activity, tv_add finishes the screen and goes straight to the profile step.
        tap(city.findViewById(R.id.tv_add));
        assertTrue(city.isFinishing());
        open(Perfect4Activity.class, started(city, Perfect4Activity.class));
    }
}
