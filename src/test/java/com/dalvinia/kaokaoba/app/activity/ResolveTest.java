/*
 * Tests the answer-analysis screens and the unit knowledge-point list. After the child answers a
 * paper through Papers, each test opens TestResolveActivity, UnitResolveActivity or
 * UnitKnowActivity with the extras their callers send and waits for a view to fill. It then steps
 * through the questions with the next and back buttons, comparing the question area's joined text
 * and each option's mark. Two tests cover analyses that arrive while the screen is stopped and a
 * screen that is recreated, holding StubServer for the first; another checks an attempt number
 * that has no analysis.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.Papers;
import com.dalvinia.kaokaoba.app.Server;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.dalvinia.kaokaoba.app.Papers.CHILD;
import static com.dalvinia.kaokaoba.app.Papers.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** The analyses of papers the child took (TestResolveActivity, UnitResolveActivity) and a unit's knowledge points. */
@RunWith(RobolectricTestRunner.class)
public class ResolveTest {

    static Activity open(Class<? extends Activity> screen, Intent intent, final int shownId) throws Exception {
        final Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check comes first because the view may live in a fragment that is not
                // attached yet.
                return activity.findViewById(shownId) != null && !text(activity.findViewById(shownId)).isEmpty();
            }
        });
        return activity;
    }

    /** Taps a button and returns what the question area then shows. */
    static String tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Main-looper work posted by the click, such as a fragment change, runs before the
        // question area is read.
        shadowMainLooper().idle();
        return text(screen.findViewById(R.id.fl_topic));
    }

    /** The mark beside option row (0 = a) of the question shown. */
    static int mark(Activity screen, int row) {
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.recyclerview);
        // Only children with an option icon are counted, so row 0 is option a even when other
        // views are in the list; the result is the resource the icon background was built from, or
        // 0 if no such row is laid out.
        for (int i = 0, n = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.iv_xuanxiang);
            if (icon != null && n++ == row) {
                return shadowOf(icon.getBackground()).getCreatedFromResId();
            }
        }
        return 0;
    }

    @Test
    public void paperAnalysisStepsThroughEveryQuestion() throws Exception {
        JsonObject result = Papers.takeMathPaper();
        // as the report centre's row and the 学生 tab's recent papers send it
        Activity screen = open(TestResolveActivity.class, new Intent().putExtra("childMobile", CHILD)
                .putExtra("testPaperId", result.get("testPaperId").getAsString())
                .putExtra("userpaperTrys", result.get("userpaperTrys").getAsString()), R.id.tv_jieguo);

        // The fields are joined with "|": stem, each option with its 选择 label, verdict, correct
        // and given answers, then the analysis. Here the first question was answered B, correctly.
        assertEquals("25+17=？|32|选择|42|选择|52|选择|41|选择|回答正确|正确答案：|B|你的答案：|B|解析|25+17=42。",
                text(screen.findViewById(R.id.fl_topic)));
        // The jx-prefixed image marks correct options: b here, a and d in the next question, while
        // c, which is neither correct nor chosen, keeps the plain c1.
        assertEquals(R.mipmap.a1, mark(screen, 0));
        assertEquals(R.mipmap.jxb1, mark(screen, 1));
        assertEquals("下列算式中，结果等于10的有（多选）|3+7|选择|12-2|选择|5+4|选择|20-10|选择|回答错误|正确答案：|ABD|你的答案：|A||B|"
                + "解析|5+4=9，其余都等于10。", tap(screen, R.id.btn_next));
        assertEquals(R.mipmap.jxa1, mark(screen, 0));
        assertEquals(R.mipmap.c1, mark(screen, 2));
        assertEquals(R.mipmap.jxd1, mark(screen, 3));
        // A fill-in blank shows as spaces in the stem, and the given answer appears as stored,
        // here with its $ marks.
        assertEquals("8+5=      |回答正确|正确答案：|13|你的答案：|$13$|解析|8+5=13。", tap(screen, R.id.btn_next));
        assertEquals("小明买了3支铅笔，每支2元，他付了10元。应找回多少元？|解：10-3×2=      （元）答：应找回      元。|回答正确|"
                + "正确答案：|4||4|你的答案：|4||4|解析|3支铅笔共6元，10-6=4（元）。", tap(screen, R.id.btn_next));
        // Next on the fourth and last question keeps it shown and toasts.
        tap(screen, R.id.btn_next);
        assertEquals("已经是最后一题", ShadowToast.getTextOfLatestToast());
        // From question 4 the back taps go to 3, then 2, then 1; a fourth tap on the first
        // question keeps it shown and toasts.
        tap(screen, R.id.btn_up);
        assertEquals("下列算式中", tap(screen, R.id.btn_up).substring(0, 5));
        tap(screen, R.id.btn_up);
        assertEquals("25+17=？", tap(screen, R.id.btn_up).substring(0, 7));
        assertEquals("已经是第一题", ShadowToast.getTextOfLatestToast());

        // The draft button opens DrawingActivity.
        screen.findViewById(R.id.bt_caogao).performClick();
        assertEquals(DrawingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paperAnalysisArrivingWhileTheScreenIsAwayShowsOnReturn() throws Exception {
        JsonObject result = Papers.takeMathPaper();
        final ActivityController<TestResolveActivity> screen;
        // Holding StubServer keeps the analyses from arriving until the screen has been paused,
        // its state saved and stopped; releasing it in finally means a failed setup cannot leave
        // it held for later code.
        StubServer.hold(true);
        try {
            screen = Robolectric.buildActivity(TestResolveActivity.class, new Intent().putExtra("childMobile", CHILD)
                    .putExtra("testPaperId", result.get("testPaperId").getAsString())
                    .putExtra("userpaperTrys", result.get("userpaperTrys").getAsString())).setup();
            // the user switches to another app before the analyses arrive
            screen.pause().saveInstanceState(new Bundle()).stop();
        } finally {
            StubServer.hold(false);
        }
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment arrives while the activity is stopped, so the wait checks the
                // fragment manager and not shown text.
                return screen.get().getSupportFragmentManager().findFragmentById(R.id.fl_topic) != null;
            }
        });
        // After restart, start and resume, the first question must be visible.
        screen.restart().start().resume();
        assertEquals("25+17=？", text(screen.get().findViewById(R.id.fl_topic)).substring(0, 7));
    }

    @Test
    public void paperAnalysisRestoredByTheSystemShowsItsQuestionAgain() throws Exception {
        JsonObject result = Papers.takeMathPaper();
        ActivityController<TestResolveActivity> screen = Robolectric.buildActivity(TestResolveActivity.class, new Intent()
                .putExtra("childMobile", CHILD).putExtra("testPaperId", result.get("testPaperId").getAsString())
                .putExtra("userpaperTrys", result.get("userpaperTrys").getAsString())).setup();
        Callable<Boolean> question = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen.get().findViewById(R.id.fl_topic)).startsWith("25+17=？");
            }
        };
        Server.waitFor(question);
        // recreate() saves state and rebuilds the activity as a configuration change does;
        // screen.get() then returns the new instance, and the same question must show again.
        screen.recreate();
        Server.waitFor(question);
    }

    @Test
    public void paperAnalysisOfNoAttemptSaysSo() throws Exception {
        Server.signIn("13800000001");
        // Attempt 9999 has no analyses, so the screen toasts "暂无解析", hides ll_bottom and leaves
        // the question area empty.
        Activity screen = Robolectric.buildActivity(TestResolveActivity.class, new Intent().putExtra("childMobile", CHILD)
                .putExtra("testPaperId", "5211").putExtra("userpaperTrys", "9999")).setup().get();
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "暂无解析".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("", text(screen.findViewById(R.id.fl_topic)));
    }

    @Test
    public void unitAnalysisShowsTheLatestAnswersUpToTheReadingQuestion() throws Exception {
        // 三年级上 英语 Unit 1: 610 right, 630 wrong, 640 read aloud (nothing to send)
        Papers.take(CHILD, "3", "5", "531", "a", "mornin", "");
        // as the unit's 解析 button sends it
        Activity screen = open(UnitResolveActivity.class, new Intent().putExtra("childMobile", CHILD).putExtra("unitId", "531"),
                R.id.tv_jieguo);

        // UnitResolveActivity shows the child's latest answers for the unit, under the title 试题解析.
        assertEquals("试题解析", text(screen.findViewById(R.id.tv_title)));
        // split takes a regex, so "|" is escaped; element 0 is the stem.
        assertEquals("—How are you?  —______", text(screen.findViewById(R.id.fl_topic)).split("\\|")[0]);
        assertEquals("Good       !（早上好）|回答错误|正确答案：|morning|你的答案：|mornin|解析|Good morning 意为“早上好”。",
                tap(screen, R.id.btn_next));
        // The read-aloud question shows only its number and prompt, with no verdict or answers,
        // because nothing was sent for it.
        assertEquals("3、|请大声朗读：Nice to meet you.", tap(screen, R.id.btn_next));
        tap(screen, R.id.btn_next);
        assertEquals("已经是最后一题", ShadowToast.getTextOfLatestToast());
        // Back from the third question goes to the second.
        assertEquals("Good       !（早上好）", tap(screen, R.id.btn_up).split("\\|")[0]);

        screen.findViewById(R.id.bt_caogao).performClick();
        assertEquals(DrawingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unitKnowledgePointsShowTheChildsMastery() throws Exception {
        Papers.takeMathPaper();
        // as the unit's 知识树 button sends it
        Activity screen = open(UnitKnowActivity.class, new Intent().putExtra("childMobile", CHILD).putExtra("subjectsId", "2")
                .putExtra("unitId", "521").putExtra("gradeId", "5"), R.id.recyclerview);

        assertEquals("单元知识点", text(screen.findViewById(R.id.tv_title)));
        // Each knowledge point is followed by its mastery; this screen says 掌握 where the report
        // screen says 已掌握.
        assertEquals("加减法计算|未掌握|解决问题|掌握", text(screen.findViewById(R.id.recyclerview)));
    }
}
